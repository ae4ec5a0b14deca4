/*
 * Tests how the splash screen hands over to MainActivity. A plain launcher start goes straight to
 * it. With storage unmounted, a dialog is shown whose positive button opens the memory card
 * settings, and once storage is mounted and the splash returns to the front, it starts
 * MainActivity.
 */
package galrorel.gautam.com.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherStartOpensMainActivity() throws Exception {
        Intent started = AppTestSupport.launch();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void storageMountedFromItsSettingsStartsTheApp() throws Exception {
        // Set before the splash starts, so that its first check finds no storage and shows the
        // dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ActivityController<SplashActivity> controller = AppTestSupport.startSplash();
        SplashActivity splash = controller.get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_MEMORY_CARD_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Stopping and restarting the splash makes it check storage again, as it would when the
        // user comes back from settings.
        controller.pause().stop().restart().start().resume();
        // The start may come later, so this polls with peek, which leaves the intent for the next
        // line to read.
        AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Tests two routes away from the main screen. In the first, the privacy menu item starts
 * PrivacyActivity; it shows the bundled policy page under its title, and home or back finish it.
 * In the second, android-rate prompts on the third start of the main screen, and accepting marks
 * the app as rated, opens its store page and stops further prompts.
 */
package galrorel.gautam.com.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.online.freemusicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;

import hotchemi.android.rate.AppRate;

import galrorel.gautam.com.musicplayer.settings.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void menuOpensThePolicyWithItsTitleAndPageAndBackLeaves() throws Exception {
        MainActivity main = AppTestSupport.startMain().get();
        shadowOf(main).clickMenuItem(R.id.action_privacy);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The activity is built from the intent the menu click started, so the test checks the
        // extras main really sends.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();

        assertEquals("Privacy policy", privacy.getSupportActionBar().getTitle().toString());
        String url = shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy_policy.html", url);
        // The asset URL prefix is cut off so that the same file opens through the AssetManager. A
        // first byte above 0 shows the page exists and is not empty.
        try (InputStream page = privacy.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(page.read() > 0);
        }

        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertTrue(privacy.isFinishing());
        // The first instance is already finishing, so the back key is tested on a second one built
        // from the same intent.
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    @Test
    public void thirdStartAsksForARatingThatOpensTheStoreAndIsNotAskedAgain() throws Exception {
        // android-rate counts each start of the main screen and asks from the third; its counts
        // outlive a test in its singleton, so this begins as a fresh install
        AppRate.with(RuntimeEnvironment.getApplication()).clearSettingsParam();
        for (int i = 0; i < 2; i++) {
            AppTestSupport.startMain();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        MainActivity main = AppTestSupport.startMain().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Pressing the positive button accepts rating now. Idling the looper lets its follow-up
        // work run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrefsStore.isRateApp(main));
        String store = "https://play.google.com/store/apps/details?id=" + main.getPackageName();
        Intent opened = null;
        // The loop drains every started activity and keeps the one whose data is the store page,
        // since others may have been started too.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (store.equals(next.getDataString())) opened = next;
        }
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());

        AppTestSupport.startMain();
        // A fourth start shows no new dialog: the latest is still the one already answered.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}

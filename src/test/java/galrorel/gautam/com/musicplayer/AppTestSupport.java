package galrorel.gautam.com.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Starts the app as the launcher does (storage mounted and granted, as on a phone) and waits for
 * the work it hands to its background pools.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs SplashActivity as the launcher starts it and returns the intent it started. */
    public static Intent launch() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final SplashActivity splash = startSplash().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Starts SplashActivity as the launcher does, storage granted, in the storage state set. */
    public static ActivityController<SplashActivity> startSplash() {
        // The device's audio output: every source it is given plays for ten minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /** Opens the main screen the way SplashActivity hands over to it, with its lists loaded. */
    public static ActivityController<MainActivity> startMain() throws Exception {
        Intent intent = launch();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor(() -> !texts(controller.get().findViewById(android.R.id.content)).isEmpty());
        return controller;
    }

    /**
     * Starts the catalogue stand-in (stubs/server) on a free loopback port, as the README starts it,
     * and points the app at it.
     */
    public static Process startStandIn() throws Exception {
        Process standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/CatalogueServer.java", "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        System.setProperty("catalogue.server", line.substring(line.indexOf("http://")));
        return standIn;
    }

    /** Idles the main looper until the condition holds (background pools post back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}

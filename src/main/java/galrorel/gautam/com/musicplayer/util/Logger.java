package galrorel.gautam.com.musicplayer.util;

import android.util.Log;

/**
 * Logcat output that is dropped unless enabled.
 */
public class Logger {

    private static boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }
}

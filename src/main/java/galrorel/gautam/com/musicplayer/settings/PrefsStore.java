/*
 * Static helpers that store every setting as a String in one private SharedPreferences file.
 * Booleans and numbers are converted with String.valueOf on write and parsed back on read. All
 * access goes through putString and getString, which catch and print exceptions, so a null context
 * or a failed read yields the default and a failed write is dropped. The number parsing in the
 * typed getters runs outside that try block, so a stored value that is not a valid number throws
 * NumberFormatException.
 */
package galrorel.gautam.com.musicplayer.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore implements Playable
{
    /**
     * Defaults to true when unset. Boolean.parseBoolean treats any value other than "true"
     * (ignoring case) as false, so the boolean getters never throw.
     */
    public static boolean isShuffle(Context context) {
        return Boolean.parseBoolean(getString(context, "shuffle", "true"));
    }
    public static boolean isOnline(Context context) {
        return Boolean.parseBoolean(getString(context, "online", "false"));
    }

    public static void setOnline(Context context, boolean flag) {
        putString(context, "online", String.valueOf(flag));
    }

    public static boolean isRateApp(Context context) {
        return Boolean.parseBoolean(getString(context, "rate_app", "false"));
    }

    public static void setRateApp(Context context, boolean flag) {
        putString(context, "rate_app", String.valueOf(flag));
    }

    public static void setShuffle(Context context, boolean flag) {
        putString(context, "shuffle", String.valueOf(flag));
    }

    public static void setSleepTime(Context context, int time) {
        putString(context, "time_sleep", String.valueOf(time));
    }

    /**
     * Reads as 10 when the key is unset.
     */
    public static int getSleepTime(Context context) {
        return Integer.parseInt(getString(context, "time_sleep", "10"));
    }

    public static void setBackground(Context context, String path) {
        putString(context, "bg", path);
    }

    public static String getBackground(Context context) {
        return getString(context, "bg", "");
    }

    public static void setEqualizerEnabled(Context context, boolean flag) {
        putString(context, "equalizer", String.valueOf(flag));
    }

    public static boolean isEqualizerEnabled(Context context) {
        return Boolean.parseBoolean(getString(context, "equalizer", "false"));
    }

    public static void setEqualizerPreset(Context context, String id) {
        putString(context, "equalizer_preset", id);

    }

    /**
     * The preset id is kept as a free-form string; reads as "0" when unset.
     */
    public static String getEqualizerPreset(Context context) {
        return getString(context, "equalizer_preset", "0");
    }

    public static void setRepeatMode(Context context, int repeatMode) {
        putString(context, "repeat1", String.valueOf(repeatMode));
    }

    /**
     * commit() writes synchronously and blocks the calling thread until the file is saved; its
     * boolean result is ignored.
     */
    public static void putString(Context context, String key, String string) {
        try {
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences("ypyproductions_prefs", Context.MODE_PRIVATE);
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(key, string);
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defaultValue when context is null or an exception occurs. Otherwise returns the
     * stored string, or defaultValue if the key is absent.
     */
    public static String getString(Context context, String key, String defaultValue) {
        String value = defaultValue;
        try {
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences("ypyproductions_prefs", Context.MODE_PRIVATE);
                if (prefs != null) {
                    value = prefs.getString(key, defaultValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setVirtualizer(Context context, short virtualizer) {
        putString(context, "virtualizer", String.valueOf(virtualizer));
    }

    /**
     * Short.parseShort also throws when a stored number falls outside -32768 to 32767.
     */
    public static short getVirtualizer(Context context) {
        return Short.parseShort(getString(context, "virtualizer", "0"));
    }

    public static void setEqualizerParam(Context context, String param) {
        putString(context, "equalizer_param", param);
    }

    public static String getEqualizerParam(Context context) {
        return getString(context, "equalizer_param", "");
    }

    /**
     * Shares the key "repeat1" with setRepeatMode; reads as 0 when unset.
     */
    public static int getRepeatMode(Context context) {
        return Integer.parseInt(getString(context, "repeat1", "0"));

    }
    /**
     * The setter and getter share the key string "bassbootst". Changing it in only one of them
     * loses saved values.
     */
    public static void setBassBoost(Context context, short boost) {
        putString(context, "bassbootst", String.valueOf(boost));
    }

    public static short getBassBoost(Context context) {
        return Short.parseShort(getString(context, "bassbootst", "0"));
    }
}

package galrorel.gautam.com.musicplayer.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityTransitions {

    /**
     * Starts the intent with the given enter/exit animations, finishing the activity if asked.
     */
    public static void start(Activity activity, int enterAnim, int exitAnim, boolean finish, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(enterAnim, exitAnim);
        if (finish) {
            activity.finish();
        }
    }
}

/*
 * Handles the exit dialog's click by dismissing the dialog and then finishing the activity.
 */
package galrorel.gautam.com.musicplayer.ui;

import android.view.View;

class DismissAndFinishListener implements View.OnClickListener {

    final BaseActivity activity;

    DismissAndFinishListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialog.dismiss();
        activity.finish();
    }
}

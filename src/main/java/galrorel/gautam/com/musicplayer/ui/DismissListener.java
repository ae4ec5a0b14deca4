package galrorel.gautam.com.musicplayer.ui;

import android.view.View;

/**
 * Closes the exit dialog and leaves the activity running.
 */
class DismissListener implements View.OnClickListener {

    final BaseActivity activity;

    DismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialog.dismiss();
    }
}

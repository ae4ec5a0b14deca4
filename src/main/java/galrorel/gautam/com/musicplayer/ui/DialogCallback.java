package galrorel.gautam.com.musicplayer.ui;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Overrides onPositive only to pass straight to the superclass.
 */
class DialogCallback extends MaterialDialog.ButtonCallback {


    final BaseActivity activity;

    DialogCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
    }
}

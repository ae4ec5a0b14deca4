package galrorel.gautam.com.musicplayer.ui;

import com.afollestad.materialdialogs.MaterialDialog;

import galrorel.gautam.com.musicplayer.settings.Refreshable;

/**
 * Runs one of two optional refreshables after the superclass handling. onNegative runs negativeCallback and
 * onPositive runs positiveCallback. Either may be null.
 */
class ConfirmCallback extends MaterialDialog.ButtonCallback {


    final BaseActivity activity;
    final Refreshable positiveCallback;
    final Refreshable negativeCallback;

    ConfirmCallback(BaseActivity activity, Refreshable positiveCallback, Refreshable negativeCallback) {
        this.activity = activity;
        this.positiveCallback = positiveCallback;
        this.negativeCallback = negativeCallback;
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        if (negativeCallback != null) {
            negativeCallback.refresh();
        }
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        if (positiveCallback != null) {
            positiveCallback.refresh();
        }
    }
}

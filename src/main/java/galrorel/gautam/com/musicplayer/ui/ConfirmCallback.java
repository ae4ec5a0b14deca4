package galrorel.gautam.com.musicplayer.ui;

import com.afollestad.materialdialogs.MaterialDialog;

import galrorel.gautam.com.musicplayer.settings.Refreshable;

/**
 * Runs one of two optional refreshables after the superclass handling. onNegative runs showRefreshable and
 * onPositive runs dismissRefreshable. Either may be null.
 */
class ConfirmCallback extends MaterialDialog.ButtonCallback {


    final BaseActivity activity;
    final Refreshable dismissRefreshable;
    final Refreshable showRefreshable;

    ConfirmCallback(BaseActivity activity, Refreshable dismissRefreshable, Refreshable showRefreshable) {
        this.activity = activity;
        this.dismissRefreshable = dismissRefreshable;
        this.showRefreshable = showRefreshable;
    }

    @Override
    public void onNegative(MaterialDialog t) {
        super.onNegative(t);
        if (showRefreshable != null) {
            showRefreshable.refresh();
        }
    }

    @Override
    public void onPositive(MaterialDialog t) {
        super.onPositive(t);
        if (dismissRefreshable != null) {
            dismissRefreshable.refresh();
        }
    }
}

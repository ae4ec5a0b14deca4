package galrorel.gautam.com.musicplayer.ui;

import galrorel.gautam.com.musicplayer.settings.Refreshable;

/**
 * Runs one of two optional refreshables after the superclass handling. b runs showRefreshable and
 * d runs dismissRefreshable. Either may be null.
 */
class ConfirmCallback extends b.a.a.l.b_2 {


    final BaseActivity activity;
    final Refreshable dismissRefreshable;
    final Refreshable showRefreshable;

    ConfirmCallback(BaseActivity activity, Refreshable dismissRefreshable, Refreshable showRefreshable) {
        this.activity = activity;
        this.dismissRefreshable = dismissRefreshable;
        this.showRefreshable = showRefreshable;
    }

    @Override
    public void b(b.a.a.l t) {
        super.b(t);
        if (showRefreshable != null) {
            showRefreshable.refresh();
        }
    }

    @Override
    public void d(b.a.a.l t) {
        super.d(t);
        if (dismissRefreshable != null) {
            dismissRefreshable.refresh();
        }
    }
}

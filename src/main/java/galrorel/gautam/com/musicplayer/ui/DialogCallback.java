package galrorel.gautam.com.musicplayer.ui;

/**
 * Overrides d only to pass straight to the superclass.
 */
class DialogCallback extends b.a.a.l.b_2 {


    final BaseActivity activity;

    DialogCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void d(b.a.a.l t) {
        super.d(t);
    }
}

/*
 * Click listener that tells an optional ViewCallback the search was opened. With a null callback
 * the click does nothing, and the activity field is not read here.
 */
package galrorel.gautam.com.musicplayer.ui;

import android.view.View;

import galrorel.gautam.com.musicplayer.settings.ViewCallback;

class CallbackClickListener implements View.OnClickListener {

    final BaseActivity activity;
    final ViewCallback callback;

    CallbackClickListener(BaseActivity activity, ViewCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
        if (callback != null) callback.onSearchOpened();
    }
}

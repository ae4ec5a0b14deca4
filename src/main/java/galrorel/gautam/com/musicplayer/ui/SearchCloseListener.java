/*
 * Passes the search view's close event to an optional ViewCallback.
 */
package galrorel.gautam.com.musicplayer.ui;

import android.support.v7.widget.SearchView;

import galrorel.gautam.com.musicplayer.settings.ViewCallback;

class SearchCloseListener implements SearchView.OnCloseListener {

    final BaseActivity activity;
    final ViewCallback callback;

    SearchCloseListener(BaseActivity activity, ViewCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public boolean onClose() {
        if (callback != null) callback.onSearchClosed();
        // Returning false lets SearchView go on with its default close behaviour after the
        // callback runs.
        return false;
    }
}

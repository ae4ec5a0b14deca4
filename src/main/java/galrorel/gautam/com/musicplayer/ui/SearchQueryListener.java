/*
 * Forwards each search text change and submit to an optional ViewCallback, and returns true so
 * SearchView treats both as handled.
 */
package galrorel.gautam.com.musicplayer.ui;

import android.support.v7.widget.SearchView;

import galrorel.gautam.com.musicplayer.settings.ViewCallback;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final BaseActivity activity;
    final ViewCallback callback;

    SearchQueryListener(BaseActivity activity, ViewCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (callback != null) callback.onQueryChanged(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The search is closed before the callback gets the submitted query.
        activity.closeSearch();
        if (callback != null) callback.onQuerySubmitted(query);
        return true;
    }
}

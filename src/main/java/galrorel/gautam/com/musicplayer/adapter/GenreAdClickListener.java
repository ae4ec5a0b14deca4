/*
 * Handles clicks on a genre card. When the adapter has a genre listener, it passes the bound
 * category to it, logs, and then calls AdUtils.loadAd with the adapter's context. Without a
 * listener the click is ignored and no ad call is made.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.util.Log;
import android.view.View;

import galrorel.gautam.com.musicplayer.model.Category;
import galrorel.gautam.com.musicplayer.util.AdUtils;

class GenreAdClickListener implements View.OnClickListener {
    final GenreAdapter adapter;
    final Category category;

    GenreAdClickListener(GenreAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override public void onClick(View v) {
        if (adapter.genreClickListener != null) {
            adapter.genreClickListener.onGenreClick(category);
            Log.d(adapter.TAG, "Load ad");
            AdUtils.loadAd(adapter.context);
        }
    }
}

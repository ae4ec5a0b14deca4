/*
 * Handles clicks on a genre row's root layout, which is used when the row has no card view. With a
 * genre listener set, it reports the category and then calls AdUtils.loadAd with the adapter's
 * context; otherwise nothing happens.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.util.Log;
import android.view.View;

import galrorel.gautam.com.musicplayer.model.Category;
import galrorel.gautam.com.musicplayer.util.AdUtils;

class GenreRootClickListener implements View.OnClickListener {
    final GenreAdapter adapter;
    final Category category;

    GenreRootClickListener(GenreAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        if (adapter.genreClickListener != null) {
            adapter.genreClickListener.onGenreClick(category);
            Log.d(adapter.TAG, "Load ad");
            AdUtils.loadAd(adapter.context);
        }
    }
}

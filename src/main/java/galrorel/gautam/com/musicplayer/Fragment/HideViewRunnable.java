package galrorel.gautam.com.musicplayer.Fragment;

import android.view.View;

import java.util.ArrayList;

class HideViewRunnable implements Runnable {
    final MusicFragment.MusicFragmentHelper fragment;
    final ArrayList songs;
    final ArrayList albums;

    HideViewRunnable(MusicFragment.MusicFragmentHelper fragment, ArrayList songs, ArrayList albums) {
        this.fragment = fragment;
        this.songs = songs;
        this.albums = albums;
    }

    /**
     * Skips all view work once the fragment is detached. Otherwise it hides the empty view and
     * then the lists.
     */
    @Override public void run() {
        if (!fragment.musicFragment.detached) {
            fragment.musicFragment.emptyView.setVisibility(View.GONE);
            fragment.musicFragment.hideViews(songs, albums);
        }
    }
}

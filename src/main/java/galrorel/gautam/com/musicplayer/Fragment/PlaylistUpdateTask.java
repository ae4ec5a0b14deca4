package galrorel.gautam.com.musicplayer.Fragment;

import android.view.View;

import java.util.ArrayList;

/**
 * UI-thread step after FragmentSongList.SongsLoader: hides the spinner and hands the list to
 * setCategories.
 */
class PlaylistUpdateTask implements Runnable {
    final FragmentSongList.SongsLoader owner;
    final ArrayList categories;

    PlaylistUpdateTask(FragmentSongList.SongsLoader owner, ArrayList categories) {
        this.owner = owner;
        this.categories = categories;
    }

    @Override
    public void run() {
        owner.fragment.progressBar.setVisibility(View.GONE);
        owner.fragment.setCategories(categories);
    }
}

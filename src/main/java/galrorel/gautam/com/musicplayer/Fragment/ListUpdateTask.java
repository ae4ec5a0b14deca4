/*
 * Runs on the UI thread after LoadSongsTask finishes, hiding the owning SongListFragment's spinner
 * and handing it the loaded list to display.
 */
package galrorel.gautam.com.musicplayer.Fragment;

import android.view.View;

import java.util.ArrayList;

class ListUpdateTask implements Runnable {
    final SongListFragment.LoadSongsTask owner;
    final ArrayList songs;

    ListUpdateTask(SongListFragment.LoadSongsTask owner, ArrayList songs) {
        this.owner = owner;
        this.songs = songs;
    }

    @Override
    public void run() {
        owner.fragment.progressBar.setVisibility(View.GONE);
        owner.fragment.showSongs(songs);
    }
}

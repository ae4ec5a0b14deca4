package galrorel.gautam.com.musicplayer.Fragment;

import android.view.View;

import java.util.ArrayList;

/**
 * UI-thread step after FragmentSongList.SongsLoader: hides the spinner and hands the list to
 * setSongs.
 */
class PlaylistUpdateTask implements Runnable {
    final FragmentSongList.SongsLoader owner;
    final ArrayList songs;

    PlaylistUpdateTask(FragmentSongList.SongsLoader owner, ArrayList songs) {
        this.owner = owner;
        this.songs = songs;
    }

    @Override
    public void run() {
        owner.fragment.progressBar.setVisibility(View.GONE);
        owner.fragment.setSongs(songs);
    }
}

/*
 * Handles taps in a SongListFragment's track list: a tap plays the selected track with the whole
 * shown list as context, and the menu button opens the track menu through MainActivity.
 */
package galrorel.gautam.com.musicplayer.Fragment;

import android.view.View;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.adapter.TrackAdapter;
import galrorel.gautam.com.musicplayer.model.Track;

class SongClickListener implements TrackAdapter.TrackActionListener {
    final SongListFragment owner;
    final ArrayList songs;

    SongClickListener(SongListFragment owner, ArrayList songs) {
        this.owner = owner;
        this.songs = songs;
    }

    @Override
    public void onTrackMenu(View view, Track model) {
        // For list type 12 the menu also gets the current playlist; every other type opens the
        // plain track menu.
        if (owner.type != 12) {
            owner.mainActivity.showTrackMenu(view, model);
        } else {
            owner.mainActivity.showTrackMenu(view, model,
                    owner.mainActivity.playlistManager.getCurrentPlaylist());
        }
    }

    @Override
    public void onTrackSelected(Track model) {
        owner.mainActivity.playTrack(model, songs);
    }
}

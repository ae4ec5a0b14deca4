package galrorel.gautam.com.musicplayer.Fragment;

import android.view.View;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.adapter.TrackAdapter;
import galrorel.gautam.com.musicplayer.model.Track;

/**
 * Routes track row actions to the hosting activity. Selecting a track hands the whole song list to
 * the add-to-playlist dialog along with it.
 */
class SongListener implements TrackAdapter.TrackActionListener {
    final MusicFragment fragment;
    final ArrayList songs;

    SongListener(MusicFragment fragment, ArrayList traks) {
        this.fragment = fragment;
        songs = traks;
    }

    @Override
    public void onTrackMenu(View view, Track item) {
        fragment.activity.showTrackMenu(view, item);
    }
    @Override
    public void onTrackSelected(Track item) {
        fragment.activity.closeSearch();
        fragment.activity.showAddToPlaylistDialog(item, songs);
    }
}

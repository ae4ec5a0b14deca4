package galrorel.gautam.com.musicplayer.Fragment;

import android.view.View;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.adapter.TrackAdapter;
import galrorel.gautam.com.musicplayer.model.Track;

/**
 * Routes track row actions to the hosting activity. Selecting a track plays it within the whole
 * song list.
 */
class SongListener implements TrackAdapter.TrackActionListener {
    final FragmentSongSearch fragment;
    final ArrayList songs;

    SongListener(FragmentSongSearch fragment, ArrayList songs) {
        this.fragment = fragment;
        this.songs = songs;
    }

    @Override
    public void onTrackMenu(View view, Track item) {
        fragment.activity.showTrackMenu(view, item);
    }
    @Override
    public void onTrackSelected(Track item) {
        fragment.activity.closeSearch();
        fragment.activity.playTrack(item, songs);
    }
}

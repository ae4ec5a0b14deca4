/*
 * Handles clicks on a track's menu button. It passes the holder's menuIcon view, not the clicked
 * view, plus the bound track to onTrackMenu, and only when the adapter's listener is set.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.view.View;

import galrorel.gautam.com.musicplayer.model.Track;

class TrackMenuClickListener implements View.OnClickListener {
    final TrackAdapter adapter;
    final TrackAdapter.TrackViewHolder holder;
    final Track track;

    TrackMenuClickListener(TrackAdapter adapter, TrackAdapter.TrackViewHolder holder, Track track) {
        this.adapter = adapter;
        this.holder = holder;
        this.track = track;
    }

    @Override public void onClick(View v) {
        if (adapter.listener != null)
            adapter.listener.onTrackMenu(holder.menuIcon, track);
    }
}

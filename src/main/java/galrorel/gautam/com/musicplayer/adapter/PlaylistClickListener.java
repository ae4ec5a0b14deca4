/*
 * Handles clicks on a playlist card. If the adapter has a playlist listener at click time, it
 * receives the bound playlist; otherwise the click does nothing.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.view.View;

import galrorel.gautam.com.musicplayer.model.Playlist;

class PlaylistClickListener implements View.OnClickListener {
    final PlaylistAdapter adapter;
    final Playlist playlist;

    PlaylistClickListener(PlaylistAdapter adapter, Playlist playlist) {
        this.adapter = adapter;
        this.playlist = playlist;
    }

    @Override
    public void onClick(View v) {
        if (adapter.playlistClickListener != null)
            adapter.playlistClickListener.onPlaylistClick(playlist);
    }
}

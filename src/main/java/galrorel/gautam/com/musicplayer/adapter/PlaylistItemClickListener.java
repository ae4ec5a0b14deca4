/*
 * Handles clicks on a playlist row's root layout, used when the row has no card view. It forwards
 * the bound playlist to the adapter's playlist listener when one is set.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.view.View;

import galrorel.gautam.com.musicplayer.model.Playlist;

class PlaylistItemClickListener implements View.OnClickListener {
    final PlaylistAdapter adapter;
    final Playlist playlist;

    PlaylistItemClickListener(PlaylistAdapter adapter, Playlist playlist) {
        this.adapter = adapter;
        this.playlist = playlist;
    }

    @Override public void onClick(View v) {
        if (adapter.playlistClickListener != null)
            adapter.playlistClickListener.onPlaylistClick(playlist);
    }
}

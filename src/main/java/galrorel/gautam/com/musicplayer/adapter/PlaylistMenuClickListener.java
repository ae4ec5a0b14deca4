/*
 * Handles clicks on a playlist row's menu icon. It passes the holder's menu icon view, not the
 * clicked view, and the bound playlist to onPlaylistMenuClick. Nothing happens when the adapter
 * has no playlist listener.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.view.View;

import galrorel.gautam.com.musicplayer.model.Playlist;

class PlaylistMenuClickListener implements View.OnClickListener {
    final PlaylistAdapter adapter;
    final PlaylistAdapter.PlaylistViewHolder holder;
    final Playlist playlist;

    PlaylistMenuClickListener(PlaylistAdapter adapter, PlaylistAdapter.PlaylistViewHolder holder, Playlist playlist) {
        this.adapter = adapter;
        this.holder = holder;
        this.playlist = playlist;
    }

    @Override
    public void onClick(View v) {
        if (adapter.playlistClickListener != null)
            adapter.playlistClickListener.onPlaylistMenuClick(holder.menuView, playlist);
    }
}

/*
 * Handles the track popup menu with four actions: add to a playlist, remove from the given
 * playlist, confirm deletion, or share. Both callbacks end in activity.onFavoriteUpdate(9).
 */
package galrorel.gautam.com.musicplayer.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.online.freemusicplayer.R;

import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.settings.Refreshable;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final BaseActivity activity;
    final Track track;
    final Playlist playlist;

    MenuItemClickListener(BaseActivity activity, Track track, Playlist playlist) {
        this.activity = activity;
        this.track = track;
        this.playlist = playlist;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_playlist:
                activity.showAddToPlaylistDialog(track, new PlaylistSelectedCallback());

                break;
            case R.id.action_remove_from_playlist:
                // The removal's completion goes through UiThreadCallback, which posts the page
                // update with runOnUiThread instead of calling it directly.
                activity.playlistManager.removeTrackFromPlaylist(track, playlist,
                        new UiThreadCallback());
                break;
            case R.id.action_delete_song:

                activity.confirmDeleteSong(track);
                break;

            case R.id.action_share:
                activity.shareTrack(track);
                break;
        }
        // Returns true for every item, including ids that match no case, so the click always
        // counts as handled.
        return true;
    }

    /**
     * Called once a track has been added to a playlist. It refreshes the activity directly, on
     * whatever thread calls refresh.
     */
    class PlaylistSelectedCallback implements
            Refreshable {

        @Override
        public void refresh() {
            activity.onFavoriteUpdate(9);
        }
    }

    class UiThreadCallback implements Refreshable {

        @Override
        public void refresh() {
            activity.runOnUiThread(new ShowPageRunnable());
        }

        class ShowPageRunnable implements Runnable {

            @Override
            public void run() {
                activity.onFavoriteUpdate(9);
            }
        }
    }
}

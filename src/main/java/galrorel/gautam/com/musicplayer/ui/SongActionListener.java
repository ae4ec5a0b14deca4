/*
 * Handles a pick from the add-to-playlist list. It adds the track to an existing playlist, or
 * opens the new-playlist dialog and then adds the track to the playlist created there.
 */
package galrorel.gautam.com.musicplayer.ui;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.settings.Refreshable;

class SongActionListener implements MaterialDialog.ListCallback {

    final BaseActivity activity;
    final Track track;
    final Refreshable refreshable;
    final ArrayList<Playlist> playlists;

    SongActionListener(BaseActivity activity, Track track, Refreshable refreshable, ArrayList<Playlist> playlists) {
        this.activity = activity;
        this.track = track;
        this.refreshable = refreshable;
        this.playlists = playlists;
    }


    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // the first entry creates a new playlist
        if (playlists != null && playlists.size() > 0 && which > 0) {
            // The index is offset by one for the leading entry, so which 2 adds the track to
            // playlists.get(1).
            activity.playlistManager.addTrackToPlaylist(activity, track, playlists.get(which - 1), true, refreshable);
        } else {
            activity.showPlaylistDialog(false, null, new PlaylistCallback());
        }

        // The cached playlist names are cleared after every pick, whichever branch ran.
        activity.playlistNames = null;
    }

    class PlaylistCallback implements Refreshable {

        @Override
        public void refresh() {
            ArrayList<Playlist> allplaylist = activity.playlistManager.getPlaylists();
            // The track goes into the last playlist in the manager's list, so this relies on the
            // new playlist being added at the end.
            activity.playlistManager.addTrackToPlaylist(activity, track, allplaylist.get(allplaylist.size() - 1), true, refreshable);

            // An active activity refreshes its page directly. Otherwise a playlist action is
            // broadcast instead.
            if (activity.isActive) {
                activity.onFavoriteUpdate(9);
            } else {
                activity.broadcastPlayerAction(".action.ACTION_PLAYLIST");
            }
        }
    }
}

/*
 * Holds a track and a playlist until it runs, then shows the view a toast built from a localized
 * format string naming both.
 */
package galrorel.gautam.com.musicplayer.controller;

import com.online.freemusicplayer.R;

import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.ui.BaseActivity;

class AddToPlaylistTask implements Runnable {

	final AppManager controller;
	final BaseActivity view;
	final Track track;
	final Playlist playlist;

	AddToPlaylistTask(AppManager controller, BaseActivity view, Track track, Playlist playlist) {
		this.controller = controller;
		this.view = view;
		this.track = track;
		this.playlist = playlist;
	}

	@Override
	public void run() {
		// The track title is the first format argument and the playlist title the second.
		view.showToast(String.format(view.getString(R.string.info_add_playlist), track.getTitle(),
				playlist.getTitle()));
	}
}

/*
 * Captures a track, a playlist and a refresh callback so they can be handed together to the
 * controller's addTrack when the task runs.
 */
package galrorel.gautam.com.musicplayer.controller;

import galrorel.gautam.com.musicplayer.settings.Refreshable;
import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.model.Track;

class PlayTrackTask implements Runnable {

    final AppManager controller;
    final Track track;
    final Playlist playlist;
    final Refreshable callback;

    PlayTrackTask(AppManager controller, Track track, Playlist playlist, Refreshable refreshable) {
        this.controller = controller;
        this.track = track;
        this.playlist = playlist;
        this.callback = refreshable;
    }

    @Override
    public void run() {
	    // The last argument is always true for this task, and the callback is passed through
	    // unchanged for the manager to use.
	    controller.addTrack(track, playlist, callback, true);
    }
}

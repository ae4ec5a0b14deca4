/*
 * Deletes one track through the activity's playlist manager, showing loading first. When deletion
 * completes, DeleteDoneCallback shows a toast, dismisses the progress and reports the track's id
 * to the activity.
 */
package galrorel.gautam.com.musicplayer.ui;

import com.online.freemusicplayer.R;

import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.settings.Refreshable;

class DeleteSongCallback implements Refreshable {

    final BaseActivity activity;
    final Track track;

    DeleteSongCallback(BaseActivity activity, Track track) {
        this.activity = activity;
        this.track = track;
    }

    @Override
    public void refresh() {
        activity.showLoading();
        activity.playlistManager.deleteTrack(track, new DeleteDoneCallback());
    }

    class DeleteDoneCallback implements Refreshable {

        @Override
        public void refresh() {
            activity.showToastById(R.string.info_delete_song_done);
            activity.dismissProgress();
            // The progress is dismissed before the activity is told the track changed, so the
            // update runs with the loading indicator gone.
            activity.onTrackUpdate(11, track.getId());
        }
    }
}

/*
 * Stores the sleep timer length as the arc moves and shows it on the label. When a playback queue
 * exists, it asks the service to update sleep mode.
 */
package galrorel.gautam.com.musicplayer.ui;

import android.widget.TextView;

import com.online.freemusicplayer.R;
import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.controller.PlaybackController;
import galrorel.gautam.com.musicplayer.settings.PrefsStore;

class SleepTimerSeekListener implements SeekArc.OnSeekArcChangeListener {

    final BaseActivity activity;
    final TextView label;

    SleepTimerSeekListener(BaseActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {

    }

    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
        // Any exception is printed and swallowed, so a failure here does not reach SeekArc's event
        // dispatch.
        try {
            // each step of the arc is five minutes
            PrefsStore.setSleepTime(activity, progress * 5);
            // Progress 0 stores 0 and shows the off title instead of a minute count.
            if (progress == 0) {
                label.setText(R.string.title_off);
            } else {
                label.setText(String.format(activity.getString(R.string.format_minutes), String.valueOf(PrefsStore.getSleepTime(activity))));
            }

            ArrayList<Track> tracks = PlaybackController.getInstance().getQueue();
            // The service is told only when the queue is non-null and non-empty.
            if (tracks != null && tracks.size() > 0) {
                activity.sendServiceAction(".action.ACTION_UPDATE_SLEEP_MODE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {

    }
}

/*
 * Handles clicks on a track row. If the adapter has a track listener, the bound track is reported
 * as selected, a log line is written, and AdUtils.loadAd is called with the adapter's context.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.util.Log;
import android.view.View;

import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.util.AdUtils;

class TrackClickListener implements View.OnClickListener {
    final TrackAdapter adapter;
    final Track track;

    TrackClickListener(TrackAdapter adapter, Track track) {
        this.adapter = adapter;
        this.track = track;
    }

    @Override public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onTrackSelected(track);
            Log.d(adapter.TAG, "Load ad");
            AdUtils.loadAd(adapter.context);
        }
    }
}

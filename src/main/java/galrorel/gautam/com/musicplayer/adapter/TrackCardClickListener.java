/*
 * Handles clicks on a track card. With a track listener set on the adapter, it logs the click,
 * reports the bound track as selected, and then calls AdUtils.loadAd with the adapter's context.
 * Otherwise the click is ignored.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.util.Log;
import android.view.View;

import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.util.AdUtils;

class TrackCardClickListener implements View.OnClickListener {
    final TrackAdapter adapter;
    final Track track;

    TrackCardClickListener(TrackAdapter adapter, Track track) {
        this.adapter = adapter;
        this.track = track;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            Log.d("track", "card_call");

            adapter.listener.onTrackSelected(track);
            Log.d(adapter.TAG, "Load ad");
            AdUtils.loadAd(adapter.context);
        }
    }
}

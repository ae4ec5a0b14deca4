/*
 * Click handler whose onClick does nothing; the track adapter it keeps is never read.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final TrackAdapter adapter;

    EmptyClickListener(TrackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override public void onClick(View v) {}
}

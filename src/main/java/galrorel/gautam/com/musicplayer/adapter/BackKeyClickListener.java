/*
 * Handles a click on one preset row in the drop-down. It sends a full back key press, down then
 * up, to the root view. Then it reports the row's position to the adapter's preset listener.
 */
package galrorel.gautam.com.musicplayer.adapter;

import android.view.KeyEvent;
import android.view.View;

class BackKeyClickListener implements View.OnClickListener {
    final PresetNameAdapter adapter;
    final int position;

    BackKeyClickListener(PresetNameAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override public void onClick(final View v) {
        // simulate a back press to close the drop-down
        View view = v.getRootView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The listener is read at click time, so one set after the row was bound still gets the
        // click.
        if (adapter.clickListener != null)
            adapter.clickListener.onPresetClick(position);
    }
}

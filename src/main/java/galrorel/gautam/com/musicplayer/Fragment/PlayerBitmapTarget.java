/*
 * Image-loading bitmap target for the player fragment that holds a reference to that fragment and
 * passes each loaded bitmap to the base view target.
 */
package galrorel.gautam.com.musicplayer.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import galrorel.gautam.com.musicplayer.image.target.BitmapViewTarget;

class PlayerBitmapTarget extends BitmapViewTarget {
    final FragmentPlayerListenMusic fragment;

    PlayerBitmapTarget(FragmentPlayerListenMusic fragment, Context context, ViewGroup parent) {
        super(context, parent);
        this.fragment = fragment;
    }

    @Override
    protected void setResource(Bitmap resource) {
        // Delegates unchanged, so display behaviour is the base target's.
        super.setResource(resource);
    }
}

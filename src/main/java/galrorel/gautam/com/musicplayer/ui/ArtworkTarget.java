/*
 * Bitmap view target built with an activity, a context and a container view. It passes each loaded
 * bitmap straight on to the BitmapViewTarget handling.
 */
package galrorel.gautam.com.musicplayer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import galrorel.gautam.com.musicplayer.image.target.BitmapViewTarget;

class ArtworkTarget extends BitmapViewTarget {

    final BaseActivity activity;

    ArtworkTarget(BaseActivity activity, Context context, ViewGroup viewContainer) {
        super(context, viewContainer);
        this.activity = activity;
    }

    @Override
    protected void setResource(Bitmap resource) {
        super.setResource(resource);
    }
}

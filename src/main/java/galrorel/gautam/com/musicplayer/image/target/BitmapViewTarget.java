/*
 * Glide target that sets each loaded Bitmap as the background of a ViewGroup, wrapped in a
 * BitmapDrawable built from the stored context's resources.
 */
package galrorel.gautam.com.musicplayer.image.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

public class BitmapViewTarget extends ViewGroupTarget<Bitmap> {
    private Context context;

    public BitmapViewTarget(Context ctx, ViewGroup target) {
        super(target);
        context = ctx;
    }

    @Override
    protected void setResource(Bitmap resource) {
        view.setBackground(new BitmapDrawable(
                context.getResources(), resource));
    }
}

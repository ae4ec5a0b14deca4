package galrorel.gautam.com.musicplayer.image.target;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

// Target that shows the loaded images as the background of a ViewGroup.
public abstract class ViewGroupTarget<Z> extends ViewTarget<ViewGroup, Z> implements
        GlideAnimation.ViewAdapter {
    public ViewGroupTarget(ViewGroup view) {
        super(view);
    }

    @Override
    public Drawable getCurrentDrawable() {
        // All the drawable callbacks below read or write view's background, so each replaces whatever
        // was shown before.
        return view.getBackground();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        view.setBackground(drawable);
    }

    protected abstract void setResource(Z resource);

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        // The animation argument is ignored; subclasses decide how the resource is shown.
        setResource(resource);
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        view.setBackground(drawable);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // The exception is not used; only errorDrawable is set as the background.
        view.setBackground(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        view.setBackground(drawable);
    }
}

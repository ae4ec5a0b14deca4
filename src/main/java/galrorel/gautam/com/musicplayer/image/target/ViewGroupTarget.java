package galrorel.gautam.com.musicplayer.image.target;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import b.b.a.h.a.c_2;
import b.b.a.h.b.k;

// Target that shows the loaded images as the background of a ViewGroup.
public abstract class ViewGroupTarget<Z> extends k<ViewGroup, Z> implements
        c_2.a_2 {
    public ViewGroupTarget(ViewGroup view) {
        super(view);
    }

    @Override
    public Drawable a() {
        // All the drawable callbacks below read or write d's background, so each replaces whatever
        // was shown before.
        return d.getBackground();
    }

    @Override
    public void a(Drawable drawable) {
        d.setBackground(drawable);
    }

    protected abstract void setResource(Z resource);

    @Override
    public void a(Z resource, c_2<? super Z> glideAnimation) {
        // The animation argument is ignored; subclasses decide how the resource is shown.
        setResource(resource);
    }

    @Override
    public void b(Drawable drawable) {
        d.setBackground(drawable);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        // The exception is not used; only errorDrawable is set as the background.
        d.setBackground(errorDrawable);
    }

    @Override
    public void c(Drawable drawable) {
        d.setBackground(drawable);
    }
}

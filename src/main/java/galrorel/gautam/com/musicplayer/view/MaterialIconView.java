package galrorel.gautam.com.musicplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is an icon glyph, set with setText(Html.fromHtml(...)).
 */
public class MaterialIconView extends TextView {

    public MaterialIconView(Context context) {
        super(context);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the EqualizerView library (not served by any registry here): three bars that
// bounce while animated and stand still when stopped. animateBars() starts them, stopBars() stops them.
package eu.gsottbauer.equalizerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class EqualizerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Starts the bars. */
    public void animateBars() {
        animating = true;
        invalidate();
    }

    /** Stops the bars. */
    public void stopBars() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / 5f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // each bar follows its own period; stopped bars stand at a third of the height
            float level = animating ? (float) (0.55 + 0.45 * Math.sin(now / (180.0 + 60 * i) + i)) : 0.33f;
            float left = barWidth * 2 * i;
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}

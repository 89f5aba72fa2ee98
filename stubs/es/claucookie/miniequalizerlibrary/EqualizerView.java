// Stand-in for miniequalizer's EqualizerView (not served): three bars that move while
// animateBars() runs and stand still after stopBars().
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class EqualizerView extends View {

    private final Paint paint = new Paint();
    private boolean animating;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar colour is fixed in this stub, and attrs only go to the View constructor, unlike
        // the library view, which reads its colour from layout attributes.
        paint.setColor(0xFFE66E00);
    }

    public void animateBars() {
        animating = true;
        invalidate();
    }

    public void stopBars() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / 5f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            float level = animating ? 0.55f + 0.45f * (float) Math.sin(now / 120.0 + i * 2) : 0.3f;
            canvas.drawRect(2 * i * barWidth, getHeight() * (1 - level), (2 * i + 1) * barWidth, getHeight(), paint);
        }
        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}

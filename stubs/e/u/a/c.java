// Stand-in for the AndroidX circular progress drawable (e.u.a.c): a spinning arc.
package e.u.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class c extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float radius;
    private boolean running;

    public c(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A fixed blue, while AndroidX's drawable starts black and takes its colors from
        // setColorSchemeColors.
        paint.setColor(0xFF1E88E5);
    }

    /** Stroke width in dp. */
    public void c(float width) {
        paint.setStrokeWidth(width * density);
        invalidateSelf();
    }

    /** Radius of the circle in dp. */
    public void b(float radius) {
        this.radius = radius * density;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Gives one full turn per second with a fixed 270-degree arc, so at 250 ms the arc starts
        // at 90 degrees; AndroidX's drawable also grows and shrinks the arc as it turns.
        float start = running ? (SystemClock.uptimeMillis() % 1000) * 0.36f : 0;
        canvas.drawArc(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius, start, 270, false, paint);
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (2 * radius + paint.getStrokeWidth());
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    /** Starts spinning. */
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

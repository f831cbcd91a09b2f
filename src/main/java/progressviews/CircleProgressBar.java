/*
 * Custom view that draws a track circle, a round-capped arc whose sweep is the clamped progress
 * percentage, and a centred label. Setters change state and call invalidate, and onDraw recomputes
 * the geometry from the current size and padding on every pass, so no size callbacks are needed.
 */
package progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import progressviews.indicator.Direction;

/**
 * Ring with a progress arc (0..100) starting at the top, and a text in the centre.
 */
public class CircleProgressBar extends View {

    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every draw so onDraw allocates nothing.
     */
    private RectF arcRect = new RectF();
    private int progress = 0;
    private String text = "";

    public CircleProgressBar(Context context) {
        super(context);
        initialize(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        // Stroke and text sizes are dp scaled by density; at density 2 the ring is 12 pixels thick
        // and the text 36 pixels.
        float density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(6 * density);
        backgroundPaint.setColor(Color.parseColor("#F0E8D0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#2f7cce"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 150 draws as a full circle and -5 as none.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    // Sets the centre text and its colour
    public void setText(String text, int color) {
        this.text = text == null ? "" : text;
        textPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole stroke inside the padded area.
        float inset = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Example: a 200x100 view without padding gives size 100 and centre (100, 50); with a
        // 12-pixel stroke the radius is 44.
        float radius = size / 2 - inset;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(arcRect, backgroundPaint);
        // Sweep is progress times 3.6 degrees, so 25 gives a 90-degree arc drawn clockwise from
        // Direction.DEFAULT's angle.
        canvas.drawArc(arcRect, Direction.DEFAULT.getValue(), progress * 360f / 100, false, progressPaint);
        // Baseline shifted so the text is vertically centred
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}

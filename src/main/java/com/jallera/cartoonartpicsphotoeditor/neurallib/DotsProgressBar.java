/*
 * Draws a horizontal row of dots with one highlighted dot bouncing from end to end. A main-thread
 * Handler reposts one Runnable that steps currentDot and invalidates, and onDraw paints that index
 * with the active color and the rest with the inactive one. Attaching to a window restarts the
 * loop from the first dot, and detaching removes the pending callback.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {

    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler handler = new Handler();
    /**
     * Index of the highlighted dot; -1 before the first tick, so the first step with direction 1
     * lands on 0.
     */
    private int currentDot = 0;
    private float dotRadius;
    private int dotSpacing = 7;
    private int dotsCount = 6;
    /**
     * +1 while moving right and -1 while moving left; flipped at each end of the row.
     */
    private int direction=1;

    public DotsProgressBar(Context context) {
        super(context);
        initialize(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        dotRadius = 8;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.parseColor("#2f7cce"));
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(Color.parseColor("#F0E8D0"));
        restartAnimation();
    }

    private int viewWidth;
    private int viewHeight;

    public void restartAnimation() {
        // Removing pending callbacks before posting keeps a single loop running, since each call
        // would otherwise add another chain of posts.
        currentDot = -1;
        handler.removeCallbacks(animationRunnable);
        handler.post(animationRunnable);
    }

    // Moves the highlighted dot back and forth every 300 ms
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            currentDot+=direction;
            // Trace with 6 dots from -1: 0,1,2,3,4,5, then 6 turns back to 4 going left, down to
            // 0, and -1 turns back to 1 going right, so an end dot is never shown twice in a row.
            if (currentDot<0){
                currentDot = 1;
                direction = 1;
            }else
                if (currentDot>dotsCount-1){
                // With fewer than two dots there is no neighbour to bounce to, so it stays on dot
                // 0 moving right.
                if(dotsCount-2>=0){
                    currentDot = dotsCount - 2;
                    direction = -1;
                }else{
                    currentDot = 0;
                    direction = 1;
                }

            }

            invalidate();
            handler.postDelayed(animationRunnable, 300);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAnimation();
    }

    // Stops the loop, so a closed screen is not kept alive by it
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(animationRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float sumOfRadius = dotsCount * dotRadius * 2;
        // Starting x for the row so the dots are centered in the width: for width 300, 6 dots of
        // radius 8 and spacing 7, (300 - 96 - 35) / 2 = 84.5.
        float x = (viewWidth - sumOfRadius - (dotsCount - 1) * dotSpacing ) / 2;

        float y = viewHeight / 2;

        for (int dotIndex = 0; dotIndex < dotsCount; dotIndex ++) {
            if (dotIndex == currentDot) {
                canvas.drawCircle(x, y, dotRadius, activePaint);
            } else {
                canvas.drawCircle(x, y, dotRadius, inactivePaint);
            }
            x += dotRadius * 2 + dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is fixed to one dot's diameter plus vertical padding whatever the parent offers;
        // the cast applies before doubling, so radius 8 gives 16 plus padding.
        viewHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();

        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Takes effect at the next tick and redraw; the current dot and direction are not reset here.
     */
    public void setDotsCount(int dotsCount){
        this.dotsCount = dotsCount;
    }
}

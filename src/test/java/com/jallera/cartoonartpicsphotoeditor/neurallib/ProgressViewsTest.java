/*
 * Draws two progress views off screen with Robolectric's native graphics and checks their pixels.
 * render measures a view at an exact size, lays it out and draws it into a bitmap. activeDot reads
 * that bitmap at each dot's centre to find the lit dot. idleFor moves the main looper's clock
 * forward, so the dot animation steps at set times. The test checks the circle's arc, track and
 * text by colour, then records which dot is lit every 300 ms while the dots are attached, and
 * after they are removed.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import progressviews.CircleProgressBar;

/** The circle shows progress and its text; the dots bounce while they are shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressViewsTest {

    static Bitmap render(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        // The bitmap uses the measured height rather than h, so it always matches the height the
        // view laid itself out at.
        v.layout(0, 0, w, v.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(w, v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    // six dots of radius 8, 7 apart, centred in 300 px: the first centre is at 84.5
    static int activeDot(DotsProgressBar dots) {
        Bitmap b = render(dots, 300, 16);
        for (int i = 0; i < 6; i++) {
            // Each step of 23 px is one dot's 16 px diameter plus the 7 px gap, and y = 8 is the
            // middle of the 16 px strip; only an exact colour match counts.
            if (b.getPixel(84 + i * 23, 8) == Color.parseColor("#2f7cce")) return i;
        }
        // -1 means no sampled centre had the active colour.
        return -1;
    }

    static void idleFor(long ms) {
        // Runs every main-looper message that falls due within ms of simulated time; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void circleShowsProgressAndTextDotsBounceUntilClosed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CircleProgressBar circle = new CircleProgressBar(host);
        circle.setProgress(25);
        circle.setProgressColor(Color.RED);
        circle.setText("%25", Color.BLUE);
        Bitmap c = render(circle, 200, 200);
        // the arc starts at the top and runs clockwise: a quarter covers the upper right only
        assertEquals(Color.RED, c.getPixel(168, 31));
        // The upper-left point lies outside a 25 % arc, so it must keep #F0E8D0 rather than red.
        assertEquals(Color.parseColor("#F0E8D0"), c.getPixel(31, 31));
        int text = 0;
        // Counts exact blue pixels in the central 80 by 40 box; smoothed glyph edges won't match,
        // but any drawn text leaves some solid pixels.
        for (int x = 60; x < 140; x++) {
            for (int y = 80; y < 120; y++) {
                if (c.getPixel(x, y) == Color.BLUE) text++;
            }
        }
        assertTrue(text > 0);

        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        DotsProgressBar dots = new DotsProgressBar(host);
        // The 300 px width matches the positions activeDot samples, and attaching to the
        // activity's window lets the bounce run.
        root.addView(dots, new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // The first sample is taken without advancing time and each later one 300 ms on, so
            // each sample shows one step: 0 up to 5, then back down.
            idleFor(i == 0 ? 0 : 300);
            seen.add(activeDot(dots));
        }
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 4, 3), seen);
        root.removeView(dots);
        // After removal, 900 ms, worth three steps, must leave dot 3 lit, the last one seen, so
        // the animation has stopped.
        idleFor(900);
        assertEquals(3, activeDot(dots));
    }
}

// Stand-in for the Google Mobile Ads SDK: no network, delivers a plain test ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    // A test-ad image: a plain colour of a fixed size.
    static class SolidImage extends Image {
        private final int color;
        private final int size;

        SolidImage(int color, int size) {
            this.color = color;
            this.size = size;
        }

        @Override
        public Drawable getDrawable() {
            // Builds a new drawable on each call; this stub has no getUri or getScale, unlike the
            // real Image.
            GradientDrawable d = new GradientDrawable();
            d.setColor(color);
            d.setSize(size, size);
            return d;
        }
    }
}

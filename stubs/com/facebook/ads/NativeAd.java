// Stand-in for the Facebook Audience Network SDK: no network, delivers a plain test ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    public static boolean failLoads = false;

    public enum MediaCacheFlag {
        NONE, ALL
    }

    private AdListener listener;
    private View registeredView;
    private View.OnTouchListener touchListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored and nothing is fetched: one main-looper turn later, onAdLoaded or, with
     * failLoads, onError is called; nothing happens without a listener.
     */
    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (failLoads) {
                    listener.onError(NativeAd.this, new AdError("Test ad failed to load"));
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnTouchListener(null);
        }
        registeredView = null;
    }

    public Image getAdIcon() {
        return new Image(128, 128, Color.BLUE);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628, Color.GRAY);
    }

    public String getAdTitle() {
        return "Test ad";
    }

    public String getAdSubtitle() {
        return "Test ad subtitle";
    }

    public String getAdBody() {
        return "This is a test ad.";
    }

    public String getAdCallToAction() {
        return "Test ad action";
    }

    public String getAdSocialContext() {
        return "example.com";
    }

    /**
     * Only applies the touch listener, while the SDK also tracks the view's clicks and
     * impressions.
     */
    public void registerViewForInteraction(View view) {
        registeredView = view;
        if (touchListener != null) {
            view.setOnTouchListener(touchListener);
        }
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
        if (registeredView != null) {
            registeredView.setOnTouchListener(listener);
        }
    }

    /**
     * Shows a plain-colour drawable at the image's size instead of downloading the image.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null && view != null) {
            view.setImageDrawable(image.drawable());
        }
    }

    public static class Image {
        private final int width;
        private final int height;
        final int color;

        Image(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        GradientDrawable drawable() {
            GradientDrawable d = new GradientDrawable();
            d.setColor(color);
            d.setSize(width, height);
            return d;
        }
    }
}

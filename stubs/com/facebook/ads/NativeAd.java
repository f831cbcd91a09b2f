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
        NONE, f // f = cache everything
    }

    private AdListener listener;
    private View registeredView;
    private View.OnTouchListener touchListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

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
                    listener.a(NativeAd.this);
                }
            }
        });
    }

    // unregisterView
    public void s() {
        if (registeredView != null) {
            registeredView.setOnTouchListener(null);
        }
        registeredView = null;
    }

    public Image c() {
        return new Image(128, 128, Color.BLUE);
    }

    public Image d() {
        return new Image(1200, 628, Color.GRAY);
    }

    public String e() {
        return "Test ad";
    }

    public String f() {
        return "Test ad social context";
    }

    public String g() {
        return "This is a test ad.";
    }

    public String h() {
        return "Test ad action";
    }

    public String i() {
        return "example.com";
    }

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

        public int b() {
            return width;
        }

        public int c() {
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

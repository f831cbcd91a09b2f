// Stand-in for the Facebook Audience Network SDK: no network, delivers a plain test ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends LinearLayout implements Ad {
    public static boolean failLoads = false;

    private AdListener listener;
    private boolean destroyed;

    /**
     * Placement id and size are ignored here, while the SDK uses them to request a banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // The result arrives on a later turn of the main looper
    public void loadAd() {
        // Nothing is fetched: one main-looper turn later a grey "Test ad" label is added, or
        // onError is called when failLoads is set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (failLoads) {
                    if (listener != null) {
                        listener.onError(AdView.this, new AdError("Test ad failed to load"));
                    }
                    return;
                }
                removeAllViews();
                TextView label = new TextView(getContext());
                label.setText("Test ad");
                label.setBackgroundColor(Color.LTGRAY);
                addView(label);
                if (listener != null) {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}

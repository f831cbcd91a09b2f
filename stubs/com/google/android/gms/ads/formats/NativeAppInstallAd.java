// Stand-in for the Google Mobile Ads SDK: no network, delivers a plain test ad.
package com.google.android.gms.ads.formats;

import android.graphics.Color;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    /**
     * Every getter returns fixed test content, and the images are new solid-colour drawables on
     * each call.
     */
    public String getHeadline() {
        return "Test ad";
    }

    public List<NativeAd.Image> getImages() {
        return Collections.<NativeAd.Image>singletonList(new SolidImage(Color.GRAY, 300));
    }

    public String getBody() {
        return "This is a test app install ad.";
    }

    public NativeAd.Image getIcon() {
        return new SolidImage(Color.BLUE, 96);
    }

    public String getCallToAction() {
        return "Install";
    }

    public Double getStarRating() {
        return 4.0;
    }

    public String getStore() {
        return "Test store";
    }

    public String getPrice() {
        return "Free";
    }

    /**
     * Does nothing in this stub.
     */
    public void recordImpression() {
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}

// Stand-in for the Google Mobile Ads SDK: no network, delivers a plain test ad.
package com.google.android.gms.ads.formats;

import android.graphics.Color;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {
    /**
     * All getters return fixed test values; getLogo gives a 96-pixel blue square.
     */
    public String getHeadline() {
        return "Test ad";
    }

    public List<NativeAd.Image> getImages() {
        return Collections.<NativeAd.Image>singletonList(new SolidImage(Color.GRAY, 300));
    }

    public String getBody() {
        return "This is a test content ad.";
    }

    public NativeAd.Image getLogo() {
        return new SolidImage(Color.BLUE, 96);
    }

    public String getCallToAction() {
        return "Open";
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}

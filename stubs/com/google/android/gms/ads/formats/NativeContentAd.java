// Stand-in for the Google Mobile Ads SDK: no network, delivers a plain test ad.
package com.google.android.gms.ads.formats;

import android.graphics.Color;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {
    public String b() {
        return "Test ad";
    }

    public List<NativeAd.Image> c() {
        return Collections.<NativeAd.Image>singletonList(new SolidImage(Color.GRAY, 300));
    }

    public String d() {
        return "This is a test content ad.";
    }

    public NativeAd.Image e() {
        return new SolidImage(Color.BLUE, 96);
    }

    public String f() {
        return "Open";
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}

// Stand-in for the Google Mobile Ads SDK: no network, delivers a plain test ad.
package com.google.android.gms.ads.formats;

import android.graphics.Color;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    public String b() {
        return "Test ad";
    }

    public List<NativeAd.Image> c() {
        return Collections.<NativeAd.Image>singletonList(new SolidImage(Color.GRAY, 300));
    }

    public String d() {
        return "This is a test app install ad.";
    }

    public NativeAd.Image e() {
        return new SolidImage(Color.BLUE, 96);
    }

    public String f() {
        return "Install";
    }

    public Double g() {
        return 4.0;
    }

    public String h() {
        return "Test store";
    }

    public String i() {
        return "Free";
    }

    // recordImpression
    public void k() {
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}

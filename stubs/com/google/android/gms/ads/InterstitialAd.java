// Stand-in for the Google Mobile Ads SDK: no network, delivers a plain test ad.
package com.google.android.gms.ads;

public class InterstitialAd {
    // isLoaded: this stand-in never has an interstitial ready
    public boolean a() {
        return false;
    }

    // show
    public void b() {
    }
}

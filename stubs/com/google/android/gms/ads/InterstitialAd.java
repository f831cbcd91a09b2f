// Stand-in for the Google Mobile Ads SDK: no network, delivers a plain test ad.
package com.google.android.gms.ads;

public class InterstitialAd {
    // This stand-in never has an interstitial ready
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing in this stub.
     */
    public void show() {
    }
}

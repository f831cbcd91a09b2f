// Stand-in for the Google Mobile Ads SDK: no network, delivers a plain test ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() { // closed
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() { // loaded
    }

    public void c() { // opened
    }

    public void d() { // left the app
    }
}

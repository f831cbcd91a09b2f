// Stand-in for the Facebook Audience Network SDK: no network, delivers a plain test ad.
package com.facebook.ads;

public class AdSize {
    public static final AdSize e = new AdSize(); // the 320x50 banner

    private AdSize() {
    }
}

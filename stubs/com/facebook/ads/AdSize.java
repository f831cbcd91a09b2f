// Stand-in for the Facebook Audience Network SDK: no network, delivers a plain test ad.
package com.facebook.ads;

public class AdSize {
    /**
     * The only size here; the SDK defines others.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}

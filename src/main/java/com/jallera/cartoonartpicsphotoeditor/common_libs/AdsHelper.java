package com.jallera.cartoonartpicsphotoeditor.common_libs;

import android.app.Activity;

/**
 * Holds one static, process-wide ad-free flag that starts false; setAdFree changes it and isAdFree
 * reports it to any caller.
 */
public class AdsHelper {

    private static boolean adFree;

    /**
     * True once the ad-free purchase is known; nothing in this app buys it.
     */
    public static boolean isAdFree(Activity activity) {
        return adFree;
    }

    // Only tests call this.
    public static void setAdFree(boolean value) {
        adFree = value;
    }
}

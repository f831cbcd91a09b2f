// Stand-in for the Google Mobile Ads SDK: no network, delivers a plain test ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    /**
     * Only logs; nothing is initialized.
     */
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "stand-in initialized for " + appId);
    }
}

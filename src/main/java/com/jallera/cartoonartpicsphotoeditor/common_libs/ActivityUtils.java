/*
 * Static helper that pins an activity to portrait by setting its requested orientation; each
 * activity passes itself in.
 */
package com.jallera.cartoonartpicsphotoeditor.common_libs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

public class ActivityUtils {

    /**
     * Called right after setContentView; keeps the screen in portrait.
     */
    public static void setupActivity(Activity activity, Context context) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

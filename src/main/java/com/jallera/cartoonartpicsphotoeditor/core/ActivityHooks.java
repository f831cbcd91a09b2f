/*
 * Logs the simple class name of each activity passed in, at debug level under this class's tag.
 */
package com.jallera.cartoonartpicsphotoeditor.core;

import android.app.Activity;
import android.util.Log;

public class ActivityHooks {

    private static final String TAG = ActivityHooks.class.getSimpleName();

    public static void onActivityCreated(Activity activity) {
        Log.d(TAG, "Created " + activity.getClass().getSimpleName());
    }
}

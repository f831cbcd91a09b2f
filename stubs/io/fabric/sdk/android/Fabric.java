// Stand-in for the Fabric SDK: only logs the kits it is given, nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Kit... kits) {
        // Only logs each kit's class name.
        for (Kit kit : kits) {
            Log.i("Fabric", "stand-in kit " + kit.getClass().getSimpleName());
        }
    }
}

// Stand-in for the OneSignal SDK: no network; keeps the open handler so a run or test can deliver a tap.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}

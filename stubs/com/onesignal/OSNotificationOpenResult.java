// Stand-in for the OneSignal SDK: no network; keeps the open handler so a run or test can deliver a tap.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {
    public OSNotification a;
    public OSNotificationAction b;

    // A plain tap on a notification carrying the given additional data (may be null).
    public OSNotificationOpenResult(JSONObject data) {
        a = new OSNotification();
        a.d = new OSNotificationPayload();
        a.d.d = data;
        b = new OSNotificationAction();
        b.a = OSNotificationAction.ActionType.Opened;
    }
}

// Stand-in for the OneSignal SDK: no network; keeps the open handler so a run or test can deliver a tap.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;

    // A plain tap on a notification carrying the given additional data (may be null).
    public OSNotificationOpenResult(JSONObject data) {
        notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.additionalData = data;
        // actionID stays null.
        action = new OSNotificationAction();
        action.type = OSNotificationAction.ActionType.Opened;
    }
}

// Stand-in for the OneSignal SDK: no network; keeps the open handler so a run or test can deliver a tap.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}

// Stand-in for the OneSignal SDK: no network; keeps the open handler so a run or test can deliver a tap.
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType {
        Opened, ActionTaken
    }

    public ActionType type;
    public String actionID;
}

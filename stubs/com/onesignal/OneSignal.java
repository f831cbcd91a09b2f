// Stand-in for the OneSignal SDK: no network; keeps the open handler so a run or test can deliver a tap.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    // The handler registered by init(); call notificationOpened on it to simulate a tap.
    public static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        // Nothing is asked by this stand-in
        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        /**
         * Only keeps the handler in a static field; each init overwrites the previous one.
         */
        public void init() {
            openedHandler = handler;
        }
    }
}

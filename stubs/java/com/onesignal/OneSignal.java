// Stand-in for the OneSignal SDK (it can't be had here): init keeps the handler it is given and sends nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    /** The handler the last init was given, the one that would receive notifications. */
    public static NotificationReceivedHandler notificationReceivedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private NotificationReceivedHandler handler;

        /**
         * The option is ignored, unlike the SDK, which uses it to choose how notifications show
         * while the app is in focus.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * Registers nothing with any server. A null handler leaves the one from an earlier init in
         * place.
         */
        public void init() {
            if (handler != null) {
                notificationReceivedHandler = handler;
            }
        }
    }
}

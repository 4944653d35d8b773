/*
 * Implements OneSignal's received-notification callback by writing only the notification's string
 * form to the debug log, changing no app state.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

/**
 * Handed to OneSignal at start-up; logs each notification it receives.
 */
public class NotificationReceiver implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        Log.d("NotificationReceiver", "received: " + notification);
    }
}

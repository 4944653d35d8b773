// Stand-in for OneSignal's OSNotification (the SDK can't be had here): what a received notification would be.
package com.onesignal;

/**
 * Empty here; OneSignal's class carries the payload and display state.
 */
public class OSNotification {
}

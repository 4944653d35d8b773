// Stand-in for Fabric Crashlytics (it can't be had here): reports nothing.
package com.crashlytics.android;

/**
 * Empty here, unlike Fabric's Crashlytics kit, which records and reports crashes.
 */
public class Crashlytics {
}

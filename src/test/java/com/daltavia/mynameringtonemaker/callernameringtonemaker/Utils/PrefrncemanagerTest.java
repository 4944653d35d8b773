/*
 * Confirms the manifest runs Prefrncemanager as the application, that its startup hands
 * NotificationReceiver to OneSignal, and that the rate flag reads true by default until
 * PutRate(false) stores false.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefrncemanagerTest {

    @Test
    public void theManifestStartsItAsTheApplicationWithPreferencesAndNotifications() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Prefrncemanager);
        // The stub keeps the handler from the last init, so this shows that init ran during
        // application start.
        assertTrue(OneSignal.notificationReceivedHandler instanceof NotificationReceiver);
        assertTrue(Prefrncemanager.GetRate());
        Prefrncemanager.PutRate(false);
        assertFalse(Prefrncemanager.GetRate());
    }
}

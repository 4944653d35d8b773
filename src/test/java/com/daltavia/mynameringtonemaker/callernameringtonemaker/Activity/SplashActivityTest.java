/*
 * Checks that Splash_Activity waits about three seconds on the main looper's clock and then opens
 * MainActivity when storage is granted, or Permission_Activity when it is not.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Builds a fresh splash and advances the clock 2800 ms, expecting nothing to have started. It
     * then advances 200 ms more, to 3000 ms, by which time the next screen must have started and
     * the splash must be finishing. The delay is therefore pinned to more than 2800 ms and at most
     * 3000 ms.
     */
    private static String screenAfterSplash() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        ShadowLooper.idleMainLooper(2800, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void afterThreeSecondsOpensMainWhenStorageIsGrantedElsePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(MainActivity.class.getName(), screenAfterSplash());

        // The permission state lives on the application, not the activity, so flipping it here
        // changes what the second freshly built splash sees.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(Permission_Activity.class.getName(), screenAfterSplash());
    }
}

/*
 * Drives Permission_Activity under Robolectric through its storage-permission flow. A tap on
 * tvAllow makes a request, and each possible answer is fed back through
 * onRequestPermissionsResult. A denial the system may still ask about again leaves a toast. A
 * denial for good opens the app's settings page. A grant opens MainActivity and finishes. The
 * shadow package manager's rationale flag is the only input that separates the two denial
 * branches, and getNextStartedActivity pops one recorded start per call, so each step drains what
 * the step before it started.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void allowAsksForStorageAndOpensMainOnlyWhenGranted() {
        Permission_Activity activity = Robolectric.buildActivity(Permission_Activity.class).setup().get();
        activity.findViewById(R.id.tvAllow).performClick();
        // The click's request is captured so its request code and permission array can be sent
        // back unchanged, as the system would send them.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Activity.requestPermissions starts the system's request activity, which Robolectric
        // records. Popping it here keeps the later assertNull about the result handling only.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog

        // A rationale of true marks a denial the system can still ask about again, so a toast is
        // expected and no other screen.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.allow), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The activity stays alive after the toast, so the same instance can receive the next
        // result.
        assertFalse(activity.isFinishing());

        // Denied for good: the system asks no more, so the app's settings page opens.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // This intent is null if the permanent-denial branch started nothing, and the next line
        // would then throw instead of failing an assertion.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a URI of the form "package:" followed by the app's package name, which tells
        // the settings page which app to open.
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
        // The activity must not finish when it opens settings. The user comes back to it, which
        // the second test covers.
        assertFalse(activity.isFinishing());

        // Only a grant starts MainActivity and finishes this screen, so back does not return to
        // the request screen.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allowOpensMainWhenTheSettingsPageHasGrantedIt() {
        Permission_Activity activity = Robolectric.buildActivity(Permission_Activity.class).setup().get();
        // The permission is granted on the application before the click, so the click is expected
        // to skip the request and go straight to MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tvAllow).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests of MainActivity that point Constant.App_Url at a local JSON file before each
 * start, so the promoted-app list is read from disk instead of over a network. The tests cover the
 * three screen buttons, the tiles built from the config, the empty list when the file is missing,
 * and the rate prompt on back. In the last test the rate flag stays in Prefrncemanager between its
 * two back presses.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.Constant;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.Prefrncemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity startWithConfig(File config) throws InterruptedException {
        // Must be set before the activity is built, because onCreate starts the read; a file: URI
        // works because the activity opens the address as a plain URL.
        Constant.App_Url = config.toURI().toString();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(500); // the config is read off the main thread
        // The sleep lets the background read finish; idling then runs the posted update that fills
        // the grid.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        MainActivity activity = startWithConfig(new File("stubs/config.json"));
        int[] entries = {R.id.btnCreate, R.id.btnMyRingtone, R.id.btnLanguage};
        Class<?>[] screens = {Create_Ringtone.class, MyRingtone_Activity.class, Language_Activity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            // getNextStartedActivity pops intents in order, so each click is matched with its own
            // screen.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void promotedAppsFromTheConfigAreTilesThatOpenTheirStorePage() throws Exception {
        MainActivity activity = startWithConfig(new File("stubs/config.json"));
        RecyclerView apps = activity.findViewById(R.id.rvApps);
        // The stub config holds three entries.
        assertEquals(3, apps.getAdapter().getItemCount());
        apps.measure(0, 0);
        apps.layout(0, 0, 1080, 1920);
        // Laying out first gives the grid real children; tile 1 is the config's second entry.
        apps.getChildAt(1).findViewById(R.id.lout_Ads).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.alarmclock", store.getDataString());
    }

    @Test
    public void unreadableConfigLeavesTheListEmpty() throws Exception {
        // A missing file makes openStream throw, so the list stays empty.
        MainActivity activity = startWithConfig(new File("stubs/missing.json"));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvApps)).getAdapter().getItemCount());
    }

    @Test
    public void backAsksToRateUntilRated() throws Exception {
        MainActivity activity = startWithConfig(new File("stubs/config.json"));
        // A fresh preference store starts with the rate flag set, so the first back press shows
        // the dialog instead of leaving.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Prefrncemanager.GetRate());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        ShadowDialog.reset();
        // With the flag cleared by Rate, back falls through to the default handling and finishes.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks that Create_Ringtone and MyRingtone_Activity each put an AdView as the first child of
 * ad_view_container, with the banner unit id, and start loading it. It also checks that asking
 * LoadAds for a full-screen ad with none loaded shows nothing. The stub AdView reports loading
 * only when both unit id and size were set before loadAd, so isLoading proves both were set.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity.Create_Ringtone;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.Activity.MyRingtone_Activity;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadAdsTest {

    @Test
    public void createAndMyRingtoneLoadASizedBannerAndNoFullAdShowsWithoutAnAd() {
        for (Class<? extends Activity> screen : new Class[]{Create_Ringtone.class, MyRingtone_Activity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            AdView banner = (AdView) ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildAt(0);
            assertEquals(activity.getString(R.string.admob_banner_id), banner.getAdUnitId());
            assertTrue(banner.isLoading());
        }
        // The stub InterstitialAd never loads and its show throws. This call therefore passes only
        // if showFullAd checks for a loaded ad before showing.
        LoadAds.getInstance(RuntimeEnvironment.getApplication()).showFullAd(1);
        assertNull(ShadowDialog.getLatestDialog());
        // Starts are read from the application's shadow, since LoadAds is given the application,
        // not an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

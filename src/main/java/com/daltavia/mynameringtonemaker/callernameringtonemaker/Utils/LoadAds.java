/*
 * Holds one interstitial for the whole process, plus a helper that sizes banners. getInstance must
 * be called before showFullAd, and its first call already starts loading an ad, so an ad can
 * appear only after that load completes. Banner sizing does not depend on the singleton's state.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One per app: keeps a full-screen ad loading and sizes banners to the screen width.
 */
public class LoadAds {
    private static LoadAds instance;
    private final InterstitialAd interstitialAd;

    private LoadAds(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_full_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static LoadAds getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so an instance that outlives
            // an Activity never holds on to it.
            instance = new LoadAds(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shows the full-screen ad if one has loaded, then asks for the next one. Without a loaded ad
     * nothing shows.
     */
    public void showFullAd(int adCount) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // Loading again right after show keeps an ad ready for the next call.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Gives the banner the anchored adaptive size for the screen width in dp, then loads it.
     */
    public void LoadAdaptiveBanner(Activity activity, AdView adView) {
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        // Pixels divided by density gives dp: 1080 px at density 3.0 gives 360.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, adWidth));
        adView.loadAd(new AdRequest.Builder().build());
    }
}

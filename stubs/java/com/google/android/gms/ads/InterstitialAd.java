// Stand-in for AdMob's InterstitialAd (the real SDK can't be had here): it never loads, so there is never an
// ad to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * A fixed false, where AdMob reports true once a load succeeds.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        throw new IllegalStateException("no ad loaded for " + adUnitId);
    }
}

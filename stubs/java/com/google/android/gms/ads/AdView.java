// Stand-in for AdMob's AdView (the real SDK can't be had here): a view that takes a unit id, a size and a
// request, and never receives an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Loading starts once the unit id and the size are set; the request goes nowhere, so the view stays empty. */
    public void loadAd(AdRequest request) {
        // A missing unit id or size just leaves loading false, while AdMob's AdView throws
        // IllegalStateException.
        loading = adUnitId != null && adSize != null;
    }

    public boolean isLoading() {
        return loading;
    }
}

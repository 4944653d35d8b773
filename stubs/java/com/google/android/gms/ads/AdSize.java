// Stand-in for AdMob's AdSize (the real SDK can't be had here): a width and a height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked, 15% of that high, kept between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerSize(Context context, int width) {
        // The context is ignored. The SDK bounds height by the device's screen, not by the width
        // asked.
        return new AdSize(width, Math.max(50, Math.min(90, width * 15 / 100)));
    }
}

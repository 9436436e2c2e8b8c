// Stand-in for Google Mobile Ads (play-services-ads is not served here): a banner's size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** A width that spans the whole screen. */
    public static final int FULL_WIDTH = -1;

    private final int height;

    public AdSize(int width, int height) {
        // The width is ignored here, unlike the library's AdSize, which keeps it.
        this.height = height;
    }

    /** An anchored banner is 50 dp high, whatever the orientation. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}

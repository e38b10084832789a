/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the size of a banner, in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /** Height of a banner in dp. */
    private static final int BANNER_HEIGHT = 50;

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as the given width, at the standard banner height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER_HEIGHT);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

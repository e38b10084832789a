/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the size of a banner.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private AdSize() {
    }

    /** A banner as wide as the given width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}

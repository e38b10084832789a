/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: told what a full-screen ad does
 * once shown. Every method does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: told how an interstitial load
 * ended. Every method does nothing unless overridden.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a full-screen interstitial ad.
 * A load succeeds when the device reports a connected network and fails otherwise; showing reports
 * shown, then dismissed. Results arrive later on the main thread.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.StandInAdService;

public final class InterstitialAd {

    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        StandInAdService.load(context, () -> loadCallback.onAdLoaded(new InterstitialAd()), loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports shown, then dismissed, to the callback set when each report is made. */
    public void show(Activity activity) {
        StandInAdService.show(() -> callback);
    }
}

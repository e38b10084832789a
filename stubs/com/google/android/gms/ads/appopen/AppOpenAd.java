/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: an ad shown when the app comes
 * to the foreground. A load succeeds when the device reports a connected network and fails
 * otherwise; showing reports shown, then dismissed. Results arrive later on the main thread.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAdService;

public final class AppOpenAd {

    private FullScreenContentCallback callback;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final AppOpenAdLoadCallback loadCallback) {
        StandInAdService.load(context, () -> loadCallback.onAdLoaded(new AppOpenAd()), loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports shown, then dismissed, to the callback set when each report is made. */
    public void show(Activity activity) {
        StandInAdService.show(() -> callback);
    }

    /** Told how an app-open ad load ended. Every method does nothing unless overridden. */
    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}

/*
 * Full-screen content callback for the interstitial shown from the hands-free screen. Dismissal,
 * failure to show and being shown all clear ActivityHandsFree's interstitialAd field, which it
 * reaches through the load callback that created it, so the screen does not hold a used ad.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.internal.Intrinsics;

public final class HandsFreeAdDismissCallback extends FullScreenContentCallback {
    public final HandsFreeAdLoadCallback owner;

    public HandsFreeAdDismissCallback(HandsFreeAdLoadCallback ownerCheck) {
        this.owner = ownerCheck;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Dismissal is the only event that writes a log line.
        Log.d("HandsFreeAdDismissCallback", "onAdDismissedFullScreenContent: ");
        owner.activity.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
        owner.activity.interstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        owner.activity.interstitialAd = null;
    }
}

/*
 * Full-screen content callback for the splash interstitial. It logs each event and clears
 * SplashScreen's interstitialAd through the owning load callback when the ad fails to show or is
 * dismissed. It keeps the field while the ad is on screen.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.internal.Intrinsics;

public final class SplashAdCallback extends FullScreenContentCallback {
    public final SplashAdLoadCallback owner;

    public SplashAdCallback(SplashAdLoadCallback ownerCheck) {
        this.owner = ownerCheck;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // The field is left set here, unlike the other two events.
        Log.d("TAG", "The ad was shown.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
        owner.screen.interstitialAd = null;
        Log.d("TAG", "The ad failed to show.");
    }


    @Override
    public void onAdDismissedFullScreenContent() {
        owner.screen.interstitialAd = null;
        Log.d("TAG", "The ad was dismissed.");
    }
}

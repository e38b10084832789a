/*
 * Clears the alarm screen's stored interstitial when the ad loaded by
 * FullBatteryInterstitialCallback is shown, fails to show or is dismissed, reaching that screen
 * through the callback's alarm field.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.internal.Intrinsics;

public final class AdDismissCallback extends FullScreenContentCallback {
    public final FullBatteryInterstitialCallback callback;

    public AdDismissCallback(FullBatteryInterstitialCallback callback) {
        this.callback = callback;
    }

    // Called when the ad is closed
    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("AdDismissCallback", "onAdDismissedFullScreenContent: ");
        callback.alarm.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");

        callback.alarm.interstitialAd = null;
    }

    /**
     * The field is emptied as soon as the ad appears, so a later dismiss or failure only sets it
     * to null again.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        callback.alarm.interstitialAd = null;
    }
}

/*
 * Clears FullBatterySettings' stored interstitial, reached through the
 * SettingsInterstitialCallback that loaded it, when the ad is shown, fails to show or is
 * dismissed.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsAdDismissCallback extends FullScreenContentCallback {
    public final SettingsInterstitialCallback callback;

    public SettingsAdDismissCallback(SettingsInterstitialCallback callback) {
        this.callback = callback;
    }

    // Called when the ad is closed
    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("SettingsAdDismissCallback", "onAdDismissedFullScreenContent: ");
        callback.settings.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");

        callback.settings.interstitialAd = null;
    }

    /**
     * The field is emptied as soon as the ad appears, so the later dismiss call finds it already
     * null.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        callback.settings.interstitialAd = null;
    }
}

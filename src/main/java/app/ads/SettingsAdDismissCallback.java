package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import e.j.b.f_2;

/**
 * Clears the settings activity's interstitial reference when the ad is dismissed, fails to show,
 * or reaches the other callback. The same ad object then cannot be reused from that field.
 */
public final class SettingsAdDismissCallback extends FullScreenContentCallback {
    public final SettingsInterstitialCallback callback;

    public SettingsAdDismissCallback(SettingsInterstitialCallback callback) {
        this.callback = callback;
    }

    // Called when the ad is closed
    @Override
    public void a() {
        Log.d("sdsdshdskjdsdksh", "onAdDismissedFullScreenContent: ");
        callback.settings.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        f_2.e(adError, "adError");

        callback.settings.interstitialAd = null;
    }

    @Override
    public void c() {
        callback.settings.interstitialAd = null;
    }
}

/*
 * Full-screen content callback for an interstitial shown from the charger anti-theft screen. Each
 * of its three events clears the activity's interstitialAd field, which it reaches through the
 * load callback that created it, so the activity does not keep a reference to an ad that has been
 * shown.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.internal.Intrinsics;

public final class ChargerAdDismissCallback extends FullScreenContentCallback {
    public final ChargerAdLoadCallback owner;

    public ChargerAdDismissCallback(ChargerAdLoadCallback ownerCheck) {
        this.owner = ownerCheck;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Only dismissal is logged; the show-failure and showed events clear the field without
        // logging.
        Log.d("ChargerAdDismissCallback", "onAdDismissedFullScreenContent: ");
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

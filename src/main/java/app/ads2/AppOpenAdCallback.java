/*
 * Tracks an app-open ad from AppOpenManager: isShowingAd goes true when the ad appears, and on
 * dismissal the ad is dropped, the flag cleared and fetchAd loads the next.
 */
package app.ads2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.norlafen.charger.removal.alarm.utilities.AppOpenManager;

public class AppOpenAdCallback extends FullScreenContentCallback {

    public final AppOpenManager manager;
     public AppOpenAdCallback(AppOpenManager manager) {
        this.manager = manager;
    }
    // Called when the ad is closed: drop it and fetch the next one
    @Override
    public void onAdDismissedFullScreenContent() {
        AppOpenManager openManager = manager;
        openManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        openManager.fetchAd();
    }

    /**
     * A failure to show changes nothing, so isShowingAd and appOpenAd keep their current values.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }
}

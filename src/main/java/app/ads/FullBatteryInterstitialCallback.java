/*
 * Handles the result of loading an interstitial ad for the FullBatteryAlarm screen. On either
 * outcome it stores the ad, or null, in alarm.interstitialAd, closes alarm.loadingDialog, starts
 * ChargingService and opens ActivatingActivity with a FullbatteryAlarm extra. Only after a
 * successful load is the ad then shown, with an AdDismissCallback that clears the stored ad again.
 */
package app.ads;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norlafen.charger.removal.alarm.activities.ActivatingActivity;
import com.norlafen.charger.removal.alarm.activities.FullBatteryAlarm;
import com.norlafen.charger.removal.alarm.services.ChargingService;

import kotlin.jvm.internal.Intrinsics;

public final class FullBatteryInterstitialCallback  extends InterstitialAdLoadCallback {
    public final FullBatteryAlarm alarm;

    public FullBatteryInterstitialCallback(FullBatteryAlarm alarm) {
        this.alarm = alarm;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");

        alarm.interstitialAd = null;

        AlertDialog dialog = alarm.loadingDialog;
        // alarm.loadingDialog must be set before the load result arrives.
        Intrinsics.checkNotNull(dialog);
        dialog.dismiss();
        // The service and activity are started even though no ad loaded, so the alarm flow goes on
        // without it; an exception from either start is caught and ends this block.
        Intent service = new Intent(alarm, ChargingService.class);
        try {
            alarm.startService(service);
            Intent detailsActivity = new Intent(alarm, ActivatingActivity.class);
            detailsActivity.putExtra("FullbatteryAlarm", "FullbatteryAlarm");
            alarm.startActivity(detailsActivity);

        } catch (Exception e) {

        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");

        alarm.interstitialAd = interstitialAd;

        AlertDialog dialog = alarm.loadingDialog;
        Intrinsics.checkNotNull(dialog);
        dialog.dismiss();


        Intent service = new Intent(alarm, ChargingService.class);
        try {
            alarm.startService(service);
            Intent detailsActivity = new Intent(alarm, ActivatingActivity.class);
            detailsActivity.putExtra("FullbatteryAlarm", "FullbatteryAlarm");
            alarm.startActivity(detailsActivity);

        } catch (Exception e) {
        }
        // The ad is shown after ActivatingActivity has been requested, and is read back from the
        // field set above, so it is the same object passed in.
        InterstitialAd loadedAd = alarm.interstitialAd;
        Intrinsics.checkNotNull(loadedAd);
        loadedAd.show(alarm);
        interstitialAd.setFullScreenContentCallback(new AdDismissCallback(this));
    }
}

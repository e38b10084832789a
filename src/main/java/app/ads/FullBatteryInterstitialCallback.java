package app.ads;

import android.content.Intent;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norlafen.charger.removal.alarm.activities.ActivatingActivity;
import com.norlafen.charger.removal.alarm.activities.FullBatteryAlarm;
import com.norlafen.charger.removal.alarm.services.ChargingService;

import e.j.b.f_2;

/**
 * Finishes full-battery activation once the interstitial load ends. Both outcomes clear or store
 * the ad, dismiss the dialog, start ChargingService and open ActivatingActivity.
 */
public final class FullBatteryInterstitialCallback  extends InterstitialAdLoadCallback {
    public final FullBatteryAlarm alarm;

    public FullBatteryInterstitialCallback(FullBatteryAlarm alarm) {
        this.alarm = alarm;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        f_2.e(loadAdError, "loadAdError");

        alarm.interstitialAd = null;

        c.b.c.t dialog = alarm.appCompatDelegate;
        // alarm.appCompatDelegate must be set before the load result arrives.
        f_2.c(dialog);
        dialog.dismiss();
        Intent service = new Intent(alarm, ChargingService.class);
        try {
            alarm.startService(service);
            Intent detailsActivity = new Intent(alarm, ActivatingActivity.class);
            // Marks this launch of ActivatingActivity as coming from the full-battery alarm.
            detailsActivity.putExtra("FullbatteryAlarm", "FullbatteryAlarm");
            alarm.startActivity(detailsActivity);

        } catch (Exception e) {

        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        f_2.e(interstitialAd, "interstitialAd");

        // Kept on the activity so AdDismissCallback can clear it when the ad ends or fails.
        alarm.interstitialAd = interstitialAd;

        c.b.c.t dialog = alarm.appCompatDelegate;
        f_2.c(dialog);
        dialog.dismiss();


        Intent service = new Intent(alarm, ChargingService.class);
        try {
            alarm.startService(service);
            Intent detailsActivity = new Intent(alarm, ActivatingActivity.class);
            detailsActivity.putExtra("FullbatteryAlarm", "FullbatteryAlarm");
            alarm.startActivity(detailsActivity);

        } catch (Exception e) {
        }
        InterstitialAd loadedAd = alarm.interstitialAd;
        f_2.c(loadedAd);
        loadedAd.show(alarm);
        interstitialAd.setFullScreenContentCallback(new AdDismissCallback(this));
    }
}

/*
 * Handles the result of loading an interstitial ad for the FullBatterySettings screen. Either
 * outcome stores the ad, or null, in settings.interstitialAd, closes settings.loadingDialog, saves
 * is_CHARGE_FULL_NOTI as true through PreferenceUtils, starts ChargingService and ticks
 * FullBatteryAlarm's activate switch if one exists. A loaded ad is then shown with a
 * SettingsAdDismissCallback that clears the field again.
 */
package app.ads;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norlafen.charger.removal.alarm.activities.FullBatteryAlarm;
import com.norlafen.charger.removal.alarm.activities.FullBatterySettings;
import com.norlafen.charger.removal.alarm.services.ChargingService;

import app.ads2.PreferenceUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsInterstitialCallback extends InterstitialAdLoadCallback {
    public final FullBatterySettings settings;

    public SettingsInterstitialCallback(FullBatterySettings settings) {
        this.settings = settings;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");

        settings.interstitialAd = null;

        AlertDialog dialog = settings.loadingDialog;
        // A null settings.loadingDialog makes the Kotlin check throw, so the preference is not
        // saved and the service is not started.
        Intrinsics.checkNotNull(dialog);
        dialog.dismiss();
        PreferenceUtils.saveBoolean(settings, "is_CHARGE_FULL_NOTI", true);
        Intent service = new Intent(settings, ChargingService.class);
        settings.startService(service);
        if(FullBatteryAlarm.getActivateSwitch() != null) {
            FullBatteryAlarm.getActivateSwitch().setChecked(true);
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");

        settings.interstitialAd = interstitialAd;

        AlertDialog dialog = settings.loadingDialog;
        Intrinsics.checkNotNull(dialog);
        dialog.dismiss();

        PreferenceUtils.saveBoolean(settings, "is_CHARGE_FULL_NOTI", true);
        Intent service = new Intent(settings, ChargingService.class);

        settings.startService(service);
        // The static switch is null-checked, so the settings flow still completes when it is
        // absent.
        if(FullBatteryAlarm.getActivateSwitch() != null) {
            FullBatteryAlarm.getActivateSwitch().setChecked(true);
        }
        // Reading back the field just set yields the same ad that was passed in.
        InterstitialAd loadedAd = settings.interstitialAd;
        Intrinsics.checkNotNull(loadedAd);
        loadedAd.show(settings);
        interstitialAd.setFullScreenContentCallback(new SettingsAdDismissCallback(this));
    }
}

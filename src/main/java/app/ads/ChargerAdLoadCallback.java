/*
 * Receives the interstitial load result for ChargerAntiTheft and shares state with it through two
 * of its fields. interstitialAd is written here and later cleared by ChargerAdDismissCallback.
 * loadingDialog must already exist when a result arrives, or both handlers throw before starting
 * anything.
 */
package app.ads;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norlafen.charger.removal.alarm.activities.ActivatingActivity;
import com.norlafen.charger.removal.alarm.activities.ChargerAntiTheft;
import com.norlafen.charger.removal.alarm.services.PluginControlService;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both outcomes dismiss the dialog and start the plug-in service and activation screen; only a
 * load also passes the ad to show().
 */
public final class ChargerAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Screen whose interstitialAd and loadingDialog fields this callback reads and writes, and
     * whose context starts the service and the activation activity.
     */
    public final ChargerAntiTheft activity;

    public ChargerAdLoadCallback(ChargerAntiTheft antiTheft) {
        this.activity = antiTheft;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        // Drops any earlier ad so that a failed load leaves no stale ad on the activity.
        activity.interstitialAd = null;
        AlertDialog dialog = activity.loadingDialog;
        // Throws if the activity never created its loading dialog, and then none of the later
        // steps run.
        Intrinsics.checkNotNull(dialog);
        dialog.dismiss();
        Intent localIntent = new Intent(activity.getApplicationContext(), PluginControlService.class);
        // If startService throws, ActivatingActivity is not opened and the exception is dropped,
        // so the load result is still handled without crashing.
        try {
            activity.startService(localIntent);
            Intent activityIntent = new Intent(activity, ActivatingActivity.class);
            // Key and value are the same string; ActivatingActivity receives it as the marker for
            // this activation path.
            activityIntent.putExtra("ChargerAlertActivation", "ChargerAlertActivation");
            activity.startActivity(activityIntent);
        } catch (Exception e) {
        }
    }


    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
        // Stored on the activity so the dismiss callback can clear it later.
        activity.interstitialAd=interstitialAd;
        AlertDialog dialog = activity.loadingDialog;
        Intrinsics.checkNotNull(dialog);
        dialog.dismiss();
        Intent localIntent = new Intent(activity.getApplicationContext(), PluginControlService.class);
        try {
            activity.startService(localIntent);
            Intent activityIntent = new Intent(activity, ActivatingActivity.class);
            activityIntent.putExtra("ChargerAlertActivation", "ChargerAlertActivation");
            activity.startActivity(activityIntent);
        } catch (Exception e) {
        }
        // Reached even when the try block failed, so the ad is still handed to show().
        InterstitialAd localInterstitialAd = activity.interstitialAd;
        // Re-reads the activity field rather than using the parameter; both hold the same ad
        // unless the field was changed after the assignment above.
        Intrinsics.checkNotNull(localInterstitialAd);
        localInterstitialAd.show(activity);
        ChargerAdDismissCallback localDismissCallback = new ChargerAdDismissCallback(this);
        // Attached after show() has been called; from then on the dismiss, show-failure and showed
        // events null the activity's field.
        interstitialAd.setFullScreenContentCallback(localDismissCallback);
    }
}

/*
 * Handles the interstitial load result for ActivityHandsFree. It closes the loading dialog, makes
 * alarmSettingButton clickable again, opens ActivatingActivity with a "handsfree_activation"
 * extra, saves the checked state of the static handsFreeSwitch, and starts the Fshandfree service.
 * It writes the activity's interstitialAd field, and HandsFreeAdDismissCallback clears it later.
 * loadingDialog, alarmSettingButton and handsFreeSwitch must all be non-null; nothing here catches
 * exceptions, so a null value or a failed start stops the remaining steps.
 */
package app.ads;

import android.content.Intent;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norlafen.charger.removal.alarm.activities.ActivatingActivity;
import com.norlafen.charger.removal.alarm.activities.ActivityHandsFree;
import com.norlafen.charger.removal.alarm.services.Fshandfree;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both outcomes run the same activation steps; only a successful load also hands the ad to show() and
 * registers a dismiss callback.
 */
public final class HandsFreeAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Screen whose interstitialAd, loadingDialog and alarmSettingButton fields this callback uses,
     * and whose context starts the activity and the service.
     */
    public final ActivityHandsFree activity;

    public HandsFreeAdLoadCallback(ActivityHandsFree free) {
        this.activity = free;
    }

    /**
     * Any change to these steps must be mirrored in onAdLoaded(), which repeats them in the same order.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        // Clears any earlier ad, so a failed load leaves nothing to show.
        activity.interstitialAd = null;
        AlertDialog dialog = activity.loadingDialog;
        Intrinsics.checkNotNull(dialog);
        dialog.dismiss();
        Button settingsButton = activity.alarmSettingButton;
        Intrinsics.checkNotNull(settingsButton);
        // If the button check above throws, the button keeps its current clickable state.
        settingsButton.setClickable(true);
        Intent autoIntent = new Intent(activity, ActivatingActivity.class);
        autoIntent.putExtra("handsfree_activation", "handsfree_activation");
        activity.startActivity(autoIntent);
        CompoundButton localSwitch = ActivityHandsFree.handsFreeSwitch;
        Intrinsics.checkNotNull(localSwitch);
        // Stores whether the static switch is checked at the moment the result arrives, not at the
        // moment the load was requested.
        ActivityHandsFree.saveSwitchState(activity, localSwitch.isChecked());
        Intent handsFreeServiceIntent = new Intent(activity, Fshandfree.class);
        // The service starts only after the activation screen has been requested.
        activity.startService(handsFreeServiceIntent);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
        // Stored on the activity so the dismiss callback can clear it later.
        activity.interstitialAd=interstitialAd;
        AlertDialog dialog = activity.loadingDialog;
        Intrinsics.checkNotNull(dialog);
        dialog.dismiss();
        Button settingsButton = activity.alarmSettingButton;
        Intrinsics.checkNotNull(settingsButton);
        settingsButton.setClickable(true);
        Intent autoIntent = new Intent(activity, ActivatingActivity.class);
        autoIntent.putExtra("handsfree_activation", "handsfree_activation");
        activity.startActivity(autoIntent);
        CompoundButton localSwitch = ActivityHandsFree.handsFreeSwitch;
        Intrinsics.checkNotNull(localSwitch);
        ActivityHandsFree.saveSwitchState(activity, localSwitch.isChecked());
        Intent handsFreeServiceIntent = new Intent(activity, Fshandfree.class);
        activity.startService(handsFreeServiceIntent);
        // The ad is only handed to show() after the activation screen and service were requested.
        InterstitialAd localInterstitialAd = activity.interstitialAd;
        Intrinsics.checkNotNull(localInterstitialAd);
        localInterstitialAd.show(activity);
        HandsFreeAdDismissCallback localAdDismissCallback = new HandsFreeAdDismissCallback(this);
        // Registered after show(); it then nulls the activity's interstitialAd on dismiss, on show
        // failure, or once the ad is shown.
        interstitialAd.setFullScreenContentCallback(localAdDismissCallback);
    }
}

/*
 * Builds the full-battery alarm screen. It binds a switch, a back arrow and an alarm button, loads
 * an anchored adaptive banner, makes the system bars transparent and restores the switch from the
 * enable_checkbox preference. It also creates a FirebaseAnalytics instance that
 * FullBatteryClickListener reads on every click, so that assignment has to stay ahead of the
 * listener wiring. The switch is kept in a static field and reached through getActivateSwitch.
 */
package com.norlafen.charger.removal.alarm.activities;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.ads.FullBatteryCheckListener;
import app.common.util.helpers.TextBuilderHelper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norlafen.charger.removal.alarm.R;

import kotlin.jvm.internal.Intrinsics;

public final class FullBatteryAlarm extends AppCompatActivity {
    public static SwitchCompat activateSwitch;
    /**
     * Value of enable_checkbox read once in onCreate; it defaults to false when the key has never
     * been stored.
     */
    public boolean batteryAlarmEnabled;
    public ImageView backArrow;
    public Button alarmButton;
    public FrameLayout adContainer;
    public AdView adView;
    public AlertDialog loadingDialog;
    /**
     * Read by FullBatteryClickListener, which throws if this field is still null at click time.
     */
    public FirebaseAnalytics analytics;
    public InterstitialAd interstitialAd;

    /**
     * Returns the switch from the most recent onCreate of any instance; if no onCreate has run
     * yet, it throws UninitializedPropertyAccessException instead of returning null.
     */
    public static final SwitchCompat getActivateSwitch() {
        SwitchCompat switchCompat = activateSwitch;
        if (switchCompat != null) {
            return switchCompat;
        }
        Intrinsics.throwUninitializedPropertyAccessException("activateswitch");
        throw null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_battery_alarm);
        // Set first so that it is ready before any click listener that logs to it can fire.
        analytics = FirebaseAnalytics.getInstance(this);
        View findViewById = findViewById(R.id.activateswitch);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.activateswitch)");
        activateSwitch = (SwitchCompat) findViewById;
        View findViewById2 = findViewById(R.id.btnBackhandfree);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.btnBackhandfree)");
        this.backArrow = (ImageView) findViewById2;
        View findViewById3 = findViewById(R.id.alarm_setting_btn_handsfre);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.alarm_setting_btn_handsfre)");
        this.alarmButton = (Button) findViewById3;

        Intrinsics.checkNotNullParameter(this, "activity");
        // Null when the layout lacks native_ad_container; the branch below then skips attaching
        // the ad.
        adContainer = findViewById(R.id.native_ad_container);
        adView = new AdView(this);

        // Set the adaptive ad size to the ad view.
        BaseAdView baseAdView = adView;
        Intrinsics.checkNotNull(baseAdView);

        Bundle extras = TextBuilderHelper.createBundle("collapsible", "bottom");
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Intrinsics.checkNotNullExpressionValue(defaultDisplay, "activity.getWindowManager().getDefaultDisplay()");
        DisplayMetrics metrics = TextBuilderHelper.getDisplayMetrics(defaultDisplay);
        // Pixel width divided by density gives the width in dp, truncated; for example, 720 pixels
        // at density 2.0 gives 360.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
        Intrinsics.checkNotNullExpressionValue(adSize, "AdSize.getCurrentOrienta…AdSize(activity, adWidth)");
        baseAdView.setAdSize(adSize);
        baseAdView = adView;
        Intrinsics.checkNotNull(baseAdView);

        // Set its ad-unit ID.
        baseAdView.setAdUnitId(getResources().getString(R.string.admob_collapsible_banner_ad_id));

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        AdRequest build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "AdRequest.Builder()\n    …ras)\n            .build()");
        baseAdView = adView;
        Intrinsics.checkNotNull(baseAdView);
        // Loading begins before the view is attached; without a container, the loaded ad is never
        // shown and is only logged.
        baseAdView.loadAd(build);
        if (adContainer != null) {
            Intrinsics.checkNotNull(adContainer);
            adContainer.addView(adView);

        } else {
            Log.d("checkCollapseAds", "no ad found");
        }


        Intrinsics.checkNotNullParameter(this, "activity");
        Window window = getWindow();
        Drawable background = getResources().getDrawable(R.drawable.toolbar_gradeint);

        // The transparent bar colors set below apply only while the window draws its own system
        // bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Set the transparent system bars
        Intrinsics.checkNotNullExpressionValue(window, "window");
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));

        window.setBackgroundDrawable(background);
        ImageView imageView = this.backArrow;
        // A null back arrow throws before any other listener or the switch state is set up.
        if (imageView != null) {
            imageView.setOnClickListener(new FullBatteryClickListener(0, this));
            // Uses the same preferences file as the charger screen but a different key, so the two
            // alarms keep separate on/off states.
            SharedPreferences preferences = getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE);
            Boolean valueOf = preferences.getBoolean("enable_checkbox", false);
            Intrinsics.checkNotNull(valueOf);
            batteryAlarmEnabled = valueOf.booleanValue();
            Log.d("FullBatteryAlarm", String.valueOf(batteryAlarmEnabled));
            SwitchCompat switchCompat = getActivateSwitch();
            // The switch is checked before its listener is set, so restoring the saved state does
            // not trigger FullBatteryCheckListener.
            switchCompat.setChecked(batteryAlarmEnabled);
            getActivateSwitch().setOnCheckedChangeListener(new FullBatteryCheckListener(this));
            Button button = this.alarmButton;
            if (button != null) {
                // This button is wired after the switch, so a missing alarm button fails only once
                // the switch has already been set up.
                button.setOnClickListener(new FullBatteryClickListener(1, this));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("alarmbtn");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("backarrow");
            throw null;
        }
    }
}

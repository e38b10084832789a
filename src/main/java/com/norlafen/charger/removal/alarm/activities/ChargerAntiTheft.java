/*
 * Sets up the charger anti-theft screen. It binds a switch, a back arrow and a settings button,
 * loads an anchored adaptive banner into an ad container and makes the system bars transparent
 * over a gradient background. It then restores the switch from SharedPreferences. onCreate runs
 * these steps in that order. ChargerClickListener handles the arrow and the button by action code,
 * and AntiTheftCheckListener receives later switch changes.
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

import app.ads.AntiTheftCheckListener;
import app.common.util.helpers.TextBuilderHelper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.norlafen.charger.removal.alarm.R;

import kotlin.jvm.internal.Intrinsics;

public final class ChargerAntiTheft extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance and holds the switch from the most recent
     * onCreate; being public, it can be reached without an instance.
     */
    public static SwitchCompat activateSwitch;
    public ImageView backArrow;
    public FrameLayout adContainer;
    public AdView adView;
    public AlertDialog loadingDialog;
    public Button alarmSettingsButton;
    public InterstitialAd interstitialAd;
    /**
     * Holds the stored enable_checkbox_charger flag as read in onCreate; nothing in this class
     * writes it afterwards.
     */
    public boolean chargerEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charger_anti_theft);
        View findViewById = findViewById(R.id.activateswitch);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.activateswitch)");
        activateSwitch = (SwitchCompat) findViewById;
        View findViewById2 = findViewById(R.id.btnBackhandfree);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.btnBackhandfree)");
        this.backArrow = (ImageView) findViewById2;
        View findViewById3 = findViewById(R.id.alarm_setting_btn_handsfre);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.alarm_setting_btn_handsfre)");
        this.alarmSettingsButton = (Button) findViewById3;

        Intrinsics.checkNotNullParameter(this, "activity");
        // May be null if the layout has no native_ad_container view; that case is handled below
        // instead of failing.
        adContainer = findViewById(R.id.native_ad_container);
        adView = new AdView(this);

        // Set the adaptive ad size to the ad view.
        BaseAdView baseAdView = adView;
        Intrinsics.checkNotNull(baseAdView);

        // This bundle goes with the ad request as AdMobAdapter network extras.
        Bundle extras = TextBuilderHelper.createBundle("collapsible", "bottom");
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Intrinsics.checkNotNullExpressionValue(defaultDisplay, "activity.getWindowManager().getDefaultDisplay()");
        DisplayMetrics metrics = TextBuilderHelper.getDisplayMetrics(defaultDisplay);
        // The width is converted from pixels to density-independent units before a banner size is
        // requested; for example, 1080 pixels at density 2.75 gives 392.7, which the cast
        // truncates to 392.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
        Intrinsics.checkNotNullExpressionValue(adSize, "AdSize.getCurrentOrienta…AdSize(activity, adWidth)");
        baseAdView.setAdSize(adSize);
        baseAdView = adView;
        Intrinsics.checkNotNull(baseAdView);

        // Set its ad-unit ID.
        baseAdView.setAdUnitId(getResources().getString(R.string.admob_collapsible_banner_ad_id));

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        // Request an ad.
        AdRequest build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "AdRequest.Builder()\n    …ras)\n            .build()");
        baseAdView = adView;
        Intrinsics.checkNotNull(baseAdView);
        // The ad starts loading before the view is placed. If no container exists, the AdView
        // still loads but is never attached, and only a debug log records it.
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

        // Without this flag, the transparent status and navigation bar colors set next would not
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Set the transparent system bars
        Intrinsics.checkNotNullExpressionValue(window, "window");
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));

        window.setBackgroundDrawable(background);
        ImageView imageView = this.backArrow;
        // Listeners are attached back arrow first, then settings button, then switch; a null field
        // throws UninitializedPropertyAccessException naming it and stops the remaining setup.
        if (imageView != null) {
            // Action 0 runs back handling; action 1 opens ChargerAlarmSettings on top of this
            // screen.
            imageView.setOnClickListener(new ChargerClickListener(0, this));
            Button button = this.alarmSettingsButton;
            if (button != null) {
                button.setOnClickListener(new ChargerClickListener(1, this));
                // The key defaults to false, so on first launch the switch shows off.
                SharedPreferences preferences = getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE);
                Boolean valueOf = preferences.getBoolean("enable_checkbox_charger", false);
                // getBoolean returns a primitive, so the boxed value is never null and this check
                // always passes.
                Intrinsics.checkNotNull(valueOf);
                chargerEnabled = valueOf.booleanValue();
                Log.d("ChargerAntiTheft", String.valueOf(chargerEnabled));
                SwitchCompat switchCompat = activateSwitch;
                if (switchCompat != null) {
                    // The stored state is applied before the change listener is attached, so
                    // restoring it does not fire AntiTheftCheckListener; only later changes reach
                    // the listener.
                    switchCompat.setChecked(chargerEnabled);
                    SwitchCompat switchCompat2 = activateSwitch;
                    if (switchCompat2 != null) {
                        switchCompat2.setOnCheckedChangeListener(new AntiTheftCheckListener(this));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("activateswitch");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("activateswitch");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("chargerAlarmSettings");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("backarrow");
            throw null;
        }
    }
}

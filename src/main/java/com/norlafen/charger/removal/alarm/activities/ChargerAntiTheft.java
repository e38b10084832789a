package com.norlafen.charger.removal.alarm.activities;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import app.ads.AntiTheftCheckListener;
import app.common.util.helpers.TextBuilderHelper;

import c.b.c.i_2;
import c.b.c.l;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.norlafen.charger.removal.alarm.R;

import e.j.b.f_2;

/**
 * Screen with the on/off switch for the charger alarm, a bottom banner ad and a button to
 * ChargerAlarmSettings.
 */
public final class ChargerAntiTheft extends l {
    /**
     * Static, so it holds the switch of whichever instance ran onCreate last, and it can be
     * reached without an instance.
     */
    public static SwitchCompat activateSwitch;
    public ImageView backArrow;
    public FrameLayout adContainer;
    public AdView adView;
    public i_2 appCompatDelegate;
    public Button alarmSettingsButton;
    public InterstitialAd interstitialAd;
    public boolean chargerEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charger_anti_theft);
        View findViewById = findViewById(R.id.activateswitch);
        f_2.d(findViewById, "findViewById(R.id.activateswitch)");
        activateSwitch = (SwitchCompat) findViewById;
        View findViewById2 = findViewById(R.id.btnBackhandfree);
        f_2.d(findViewById2, "findViewById(R.id.btnBackhandfree)");
        this.backArrow = (ImageView) findViewById2;
        View findViewById3 = findViewById(R.id.alarm_setting_btn_handsfre);
        f_2.d(findViewById3, "findViewById(R.id.alarm_setting_btn_handsfre)");
        this.alarmSettingsButton = (Button) findViewById3;

        f_2.e(this, "activity");
        adContainer = findViewById(R.id.native_ad_container);
        adView = new AdView(this);

        // Set the adaptive ad size to the ad view.
        BaseAdView baseAdView = adView;
        f_2.c(baseAdView);

        // These extras go to AdMob through the AdMob adapter class on the request below. The
        // "collapsible"/"bottom" pair asks for a collapsible banner anchored at the bottom.
        Bundle extras = TextBuilderHelper.createBundle("collapsible", "bottom");
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        f_2.d(defaultDisplay, "activity.getWindowManager().getDefaultDisplay()");
        DisplayMetrics metrics = TextBuilderHelper.getDisplayMetrics(defaultDisplay);
        // Banner width in dp is the pixel width divided by density, truncated by the int cast. For
        // example, 1080 px at density 2.625 gives 411.43, passed as 411.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
        f_2.d(adSize, "AdSize.getCurrentOrienta…AdSize(activity, adWidth)");
        baseAdView.setAdSize(adSize);
        baseAdView = adView;
        f_2.c(baseAdView);

        // Set its ad-unit ID.
        baseAdView.setAdUnitId(getResources().getString(R.string.admob_collapsible_banner_ad_id));

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        // Request an ad.
        AdRequest build = new AdRequest(builder);
        f_2.d(build, "AdRequest.Builder()\n    …ras)\n            .build()");
        baseAdView = adView;
        f_2.c(baseAdView);
        // Loading starts before the view is attached. If the container is missing, the ad still
        // loads but is never shown, and only a debug log records it.
        baseAdView.loadAd(build);
        if (adContainer != null) {
            f_2.c(adContainer);
            adContainer.addView(adView);

        } else {
            Log.d("checkCollapseAds", "no ad found");
        }


        f_2.e(this, "activity");
        Window window = getWindow();
        Drawable background = getResources().getDrawable(R.drawable.toolbar_gradeint);

        window.addFlags(0x80000000); // WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS

        // Set the transparent system bars
        f_2.d(window, "window");
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));

        window.setBackgroundDrawable(background);
        ImageView imageView = this.backArrow;
        if (imageView != null) {
            // Code 0 is back; code 1 opens alarm settings. See ChargerClickListener.
            imageView.setOnClickListener(new ChargerClickListener(0, this));
            Button button = this.alarmSettingsButton;
            if (button != null) {
                button.setOnClickListener(new ChargerClickListener(1, this));
                // Mode 0 is Context.MODE_PRIVATE. The key defaults to false, so on first launch
                // the switch shows off.
                SharedPreferences preferences = getSharedPreferences("com.norlafen.charger.removal.alarm", 0);
                Boolean valueOf = preferences.getBoolean("enable_checkbox_charger", false);
                f_2.c(valueOf);
                chargerEnabled = valueOf.booleanValue();
                Log.d("sdsdsdsdsd", String.valueOf(chargerEnabled));
                SwitchCompat switchCompat = activateSwitch;
                if (switchCompat != null) {
                    // The checked state is set before the listener is attached, so restoring the
                    // saved value does not trigger AntiTheftCheckListener.
                    switchCompat.setChecked(chargerEnabled);
                    SwitchCompat switchCompat2 = activateSwitch;
                    if (switchCompat2 != null) {
                        switchCompat2.setOnCheckedChangeListener(new AntiTheftCheckListener(this));
                    } else {
                        f_2.h("activateswitch");
                        throw null;
                    }
                } else {
                    f_2.h("activateswitch");
                    throw null;
                }
            } else {
                f_2.h("chargerAlarmSettings");
                throw null;
            }
        } else {
            f_2.h("backarrow");
            throw null;
        }
    }
}

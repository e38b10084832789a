/*
 * Splash activity: plays a Lottie animation, starts loading an interstitial ad whose callback
 * receives this activity, and applies the saved language as the app locale. onCreate also fills
 * the static allowedManufacturers list with lower-cased names and records the lower-cased device
 * manufacturer. openNextScreen relies on both, so onCreate has to run before it on the same
 * instance. It then routes to PIN setup, a permission screen, or the front screen, and always
 * finishes the splash in a cleared task.
 */
package com.norlafen.charger.removal.alarm.activities;

import app.ads.SplashAdLoadCallback;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.norlafen.charger.removal.alarm.R;

import java.util.ArrayList;
import java.util.Locale;

public final class SplashScreen extends AppCompatActivity {
    public LottieAnimationView animationView;
    public InterstitialAd interstitialAd;
    public String manufacturer;
    /**
     * Lower-cased when copied into allowedManufacturers, so "Letv" and "Honor" still match.
     */
    public static final String[] manufacturerNames = {"xiaomi", "oppo", "vivo", "Letv", "Honor"};

    public static final SplashScreen instance = null;

    public static SharedPreferences preferences;

    public static SharedPreferences.Editor editor;

    public static String languageCode = "";

    public static ArrayList<String> allowedManufacturers;

    /**
     * Without a stored PIN flag, PIN setup comes first; with one, a listed manufacturer that lacks
     * the "is-permission-given" flag gets PermissionAct, and every other case gets FrontActivity.
     */
    public static final void openNextScreen(SplashScreen screen) {
        if (!screen.getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE).getBoolean("Is_PIN_SET", false)) {
            Intent intent = new Intent(screen, StartPinAct.class);
            // The task is cleared, so back never returns to the splash.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            screen.startActivity(intent);
            screen.finish();
        } else {
            ArrayList<String> list = allowedManufacturers;
            // Both sides are lower case, so a device reporting "Xiaomi" becomes "xiaomi" and
            // matches the list.
            if (list.contains(screen.manufacturer)) {
                boolean permissionGiven = screen.getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                        .getBoolean("is-permission-given", false);
                if (!permissionGiven && screen.getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                        .getBoolean("Is_PIN_SET", false)) {
                    Intent intent = new Intent(screen, PermissionAct.class);
                    // Each branch uses the same flags, so the splash is removed from the back
                    // stack whichever screen opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    screen.startActivity(intent);
                    screen.finish();
                } else {
                    Intent intent = new Intent(screen, FrontActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    screen.startActivity(intent);
                    screen.finish();
                }
            } else {
                Intent intent = new Intent(screen, FrontActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                screen.startActivity(intent);
                screen.finish();
            }
        }
    }

    /**
     * Changes the language of this activity's Resources by replacing the locale in their
     * configuration; the tag is passed to Locale unchanged, so "fr" gives Locale("fr").
     */
    public final void setAppLocale(Activity activity, String string) {
        Locale locale;
        Configuration configuration;
        locale = new Locale(string);
        Resources resources = activity.getResources();
        configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that classes from secondary dex files can be loaded during
        // start-up.
        MultiDex.install(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        // The load runs asynchronously, and its result reaches SplashAdLoadCallback, which holds
        // this activity.
        InterstitialAd.load(this, getResources().getString(R.string.admob_interstitial_ad_id_splash), new AdRequest.Builder().build(), new SplashAdLoadCallback(this));
        // Recreated on every onCreate, which replaces any earlier static list before it is
        // refilled below.
        allowedManufacturers = new ArrayList<>();
        this.manufacturer = Build.MANUFACTURER.toLowerCase();

        // Language choice is read from its own "Languages" file.
        preferences = SplashScreen.this.getSharedPreferences("Languages", MODE_PRIVATE);
        editor = preferences == null ? null : preferences.edit();
        View findViewById = findViewById(R.id.splashicon);
        this.animationView = (LottieAnimationView)findViewById;

        LottieAnimationView animation = this.animationView;
        animation.setAnimation(R.raw.splash_icon);
        animation = this.animationView;
        animation.playAnimation();

        // Transparent system bars drawn over the gradient background
        Window window = getWindow();
        Drawable drawable = getResources().getDrawable(R.drawable.toolbar_gradeint);
        // Without this flag the status and navigation bar colours set next are ignored.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(drawable);
        int length = manufacturerNames.length;

        String name;
        for(int i = 0; i < length; ++i) {
            name = manufacturerNames[i];
            ArrayList<String> list = allowedManufacturers;
            // compared against the lower-cased manufacturer
            list.add(name.toLowerCase());
        }

        // When "languageCode" is not stored, the empty default selects English below.
        SplashScreen.languageCode = String.valueOf(preferences != null ? preferences.getString("languageCode", "") : null);
        Log.d("SplashScreen", "onCreate: " + SplashScreen.languageCode);
        if (SplashScreen.languageCode.equals("")) {
            setAppLocale(this, "en");
        } else {
            setAppLocale(this, SplashScreen.languageCode);
        }
    }

}

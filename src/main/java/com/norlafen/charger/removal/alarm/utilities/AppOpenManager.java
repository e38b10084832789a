package com.norlafen.charger.removal.alarm.utilities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import app.ads2.AppPiracyCallback;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.norlafen.charger.removal.alarm.R;

/**
 * Keeps the current activity and the app-open ad. Each time the app comes to the foreground it runs
 * the licence check; AppPiracyCallback shows or fetches the ad only when the check allows it.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    public static boolean isShowingAd = false;

    public final Application application;
    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;
    /**
     * Activities started and not yet stopped. The app comes to the foreground when it leaves 0.
     */
    private int startedActivities = 0;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Loads an app-open ad into appOpenAd, unless one is already held.
     */
    public void fetchAd() {
        if (isAdAvailable()) {
            return;
        }
        AppOpenAd.load(application, application.getString(R.string.admob_app_open_ad_id),
                new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("AppOpenManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        if (startedActivities++ == 0) {
            new PiracyChecker(activity).callback(new AppPiracyCallback(this)).start();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

/*
 * Receives the outcome of a PiracyChecker verification for AppOpenManager. When allowed, it shows
 * the manager's app-open ad if none is showing and one is available, attaching an
 * AppOpenAdCallback first; otherwise it asks the manager to fetch one. A disallowed result only
 * logs.
 */
package app.ads2;

import android.util.Log;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.norlafen.charger.removal.alarm.utilities.AppOpenManager;

import java.util.Objects;

public class AppPiracyCallback extends PiracyCheckerCallback {

    public final AppOpenManager manager;
    public AppPiracyCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void doNotAllow(PiracyCheckerError piracyCheckerError, PirateApp pirateApp) {
        Log.d("AppOpenManager", "verifyApp doNotAllow ");
    }

    @Override
    public void allow() {
        AppOpenManager openManager = manager;
        Objects.requireNonNull(openManager);

        if (!AppOpenManager.isShowingAd && openManager.isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            AppOpenAdCallback fullScreenContentCallback = new AppOpenAdCallback(openManager);

            // The content callback is attached before show, so the isShowingAd flag and the reload
            // on dismissal follow this ad.
            openManager.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            openManager.appOpenAd.show(openManager.currentActivity);

        } else {

            Log.d("AppOpenManager", "Can not show ad.");
            // An exception from fetchAd is printed and does not stop the final log line.
            try {
                openManager.fetchAd();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Log.d("AppOpenManager", "verifyApp allow ");
    }
}

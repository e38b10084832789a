/*
 * Receives the splash interstitial load result. Either outcome stores it in
 * SplashScreen.interstitialAd (null on failure) and calls SplashScreen.openNextScreen, so
 * navigation goes on whether or not an ad exists. On success the ad is then shown over the splash
 * activity and given a SplashAdCallback, which clears the field later.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norlafen.charger.removal.alarm.activities.SplashScreen;

import kotlin.jvm.internal.Intrinsics;

public final class SplashAdLoadCallback extends InterstitialAdLoadCallback {
    public final SplashScreen screen;

    public SplashAdLoadCallback(SplashScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        // Logs the load error's message at info level before the field is cleared.
        Log.i("SplashScreen", loadAdError.getMessage());
        this.screen.interstitialAd = null;
        SplashScreen.openNextScreen(screen);
        Log.d("SplashScreen", "onAdFailedToLoad: ");
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
        this.screen.interstitialAd=interstitialAd;
        Log.i("SplashScreen", "onAdLoaded");
        // The next screen is opened before the ad is passed to show() and before its callback is
        // registered.
        SplashScreen.openNextScreen(this.screen);
        InterstitialAd localmInterstitialAd = this.screen.interstitialAd;
        Intrinsics.checkNotNull(localmInterstitialAd);
        // show() uses the splash screen as its host activity even though openNextScreen has
        // already been called.
        localmInterstitialAd.show(this.screen);
        interstitialAd.setFullScreenContentCallback(new SplashAdCallback(this));
    }
}

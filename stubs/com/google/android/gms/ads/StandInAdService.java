/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: what the stand-in ad formats
 * share. No ad server is reached: a load succeeds when the device reports a connected network, and
 * every result is delivered later on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class StandInAdService {

    /** Error code of a load that failed for want of a network. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private StandInAdService() {
    }

    /** Returns null when the device reports a connected network, else the error a load ends with. */
    private static LoadAdError loadError(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return null;
        }
        return new LoadAdError(ERROR_CODE_NETWORK_ERROR, "No network connection");
    }

    /** Ends a load later on the main thread: loaded when the device reports a connected network, else failed. */
    public static void load(Context context, Runnable loaded, Consumer<LoadAdError> failed) {
        final LoadAdError error = loadError(context);
        post(() -> {
            if (error == null) {
                loaded.run();
            } else {
                failed.accept(error);
            }
        });
    }

    /** Reports shown, then dismissed, to the callback the ad holds when each report is made. */
    public static void show(Supplier<FullScreenContentCallback> callback) {
        post(() -> {
            if (callback.get() != null) {
                callback.get().onAdShowedFullScreenContent();
            }
        });
        post(() -> {
            if (callback.get() != null) {
                callback.get().onAdDismissedFullScreenContent();
            }
        });
    }

    /** Runs the task later on the main thread. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}

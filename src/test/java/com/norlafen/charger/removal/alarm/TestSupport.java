package com.norlafen.charger.removal.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app's context and preferences, the device's battery, playable tones. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The preferences file most of the app's settings live in. */
    public static SharedPreferences prefs() {
        return context().getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE);
    }

    /** Sets the device's sticky battery state, as the system broadcasts it. */
    public static Intent battery(int level, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        context().sendStickyBroadcast(intent);
        idle();
        return intent;
    }

    /** Lets every tone the app asks for be created and played (Robolectric plays only known sources). */
    public static void playableTones() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A mobile network still connecting: the app counts it, an ad can't load over it. */
    public static void connecting() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING);
        network().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
        network().setActiveNetworkInfo(info);
    }

    /** No network at all. */
    public static void offline() {
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network().setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        network().setActiveNetworkInfo(null);
    }

    private static ShadowConnectivityManager network() {
        return shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /** Runs what the app has posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

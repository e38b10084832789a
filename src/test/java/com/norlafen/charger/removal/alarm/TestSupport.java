package com.norlafen.charger.removal.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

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

    /** Runs what the app has posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

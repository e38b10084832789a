/*
 * Robolectric tests cover the full-battery switch on FullBatteryAlarm, the ringing
 * StopBatteryFullAlarm screen and the choice of tone it plays. Turning the switch on writes two
 * flags, starts ChargingService and opens ActivatingActivity, sometimes after an interstitial ad.
 * The alarm screen reads the tone, volume, flash and vibrate preferences, plays a looping tone,
 * blinks the torch and vibrates; the stop button or unplugging tears this down and clears the
 * flag. The player, launch count, dismissal counter, torch state and the static switch live in
 * static fields shared between screens, so setUp resets them and sets the battery to 87% on AC
 * before each test.
 */
package com.norlafen.charger.removal.alarm;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norlafen.charger.removal.alarm.activities.ActivatingActivity;
import com.norlafen.charger.removal.alarm.activities.FrontActivity;
import com.norlafen.charger.removal.alarm.activities.FullBatteryAlarm;
import com.norlafen.charger.removal.alarm.activities.FullBatterySettings;
import com.norlafen.charger.removal.alarm.activities.StopBatteryFullAlarm;
import com.norlafen.charger.removal.alarm.services.ChargingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import app.battery.receiver.BatteryFullReceiver;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 (full-battery switch) and 16 (full-battery alarm), and the tone the alarm plays. */
@RunWith(RobolectricTestRunner.class)
public class FullBatteryAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the screens read and write, so tests can seed it and check it directly.
     */
    private final SharedPreferences prefs = TestSupport.prefs();

    @Before
    public void setUp() {
        // Called before any screen prepares a tone in this test.
        TestSupport.playableTones();
        FullBatteryAlarm.activateSwitch = null;
        BatteryFullReceiver.Companion.setAlarmLaunchCount(0);
        StopBatteryFullAlarm.Companion.setAlarmPlayer(null);
        StopBatteryFullAlarm.Companion.setAlarmDismissed(0);
        StopBatteryFullAlarm.Companion.setFlashRunnable(null);
        StopBatteryFullAlarm.Companion.setTorchOn(false);
        // 87% on AC power is the level the alarm screen later shows as "87%".
        TestSupport.battery(87, BATTERY_PLUGGED_AC);
    }

    @Test
    public void switchTurnsTheFullBatteryAlarmOnAndOff() {
        FullBatteryAlarm screen = Robolectric.buildActivity(FullBatteryAlarm.class).setup().get();
        SwitchCompat toggle = screen.findViewById(R.id.activateswitch);
        assertFalse(toggle.isChecked());

        // A click turns the switch on: after idle() both flags are set, ChargingService has
        // started and ActivatingActivity has opened with the extra "FullbatteryAlarm"; the wait
        // dialog is closed and the ad reference is dropped.
        toggle.performClick();
        TestSupport.idle();
        assertTrue(prefs.getBoolean("enable_checkbox", false));
        assertTrue(prefs.getBoolean("is_CHARGE_FULL", false));
        assertStarted(ChargingService.class, shadowOf(app).getNextStartedService());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertStarted(ActivatingActivity.class, shown);
        assertEquals("FullbatteryAlarm", shown.getStringExtra("FullbatteryAlarm"));
        assertFalse("the wait dialog is gone", screen.loadingDialog.isShowing());
        assertNull("the shown ad is let go", screen.interstitialAd);

        // A second click clears both flags and stops ChargingService.
        toggle.performClick();
        TestSupport.idle();
        assertFalse(prefs.getBoolean("enable_checkbox", true));
        assertFalse(prefs.getBoolean("is_CHARGE_FULL", true));
        assertStarted(ChargingService.class, shadowOf(app).getNextStoppedService());

        // The settings button opens FullBatterySettings, and the back button finishes this screen.
        screen.findViewById(R.id.alarm_setting_btn_handsfre).performClick();
        assertStarted(FullBatterySettings.class, shadowOf(app).getNextStartedActivity());
        screen.findViewById(R.id.btnBackhandfree).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchStartsTheServiceWhenTheAdFailsOrOfflineButNotWhenItRuns() {
        // While connecting, an ad is requested (so loadingDialog exists), yet the service and
        // ActivatingActivity still start, which is the ad-failure path.
        TestSupport.connecting();
        assertTrue("the ad was asked for", turnOn().loadingDialog != null);
        assertStarted(ChargingService.class, shadowOf(app).getNextStartedService());
        assertStarted(ActivatingActivity.class, shadowOf(app).getNextStartedActivity());

        TestSupport.offline();
        // Preferences are cleared so the next flag check reflects only this turn-on.
        prefs.edit().clear().commit();
        assertNull("no ad without a network", turnOn().loadingDialog);
        assertTrue(prefs.getBoolean("is_CHARGE_FULL", false));
        assertStarted(ChargingService.class, shadowOf(app).getNextStartedService());
        assertStarted(ActivatingActivity.class, shadowOf(app).getNextStartedActivity());

        // ChargingService is reported as already running, so turning on only sets enable_checkbox:
        // is_CHARGE_FULL stays false and no service is started.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ChargingService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        prefs.edit().clear().commit();
        turnOn();
        assertTrue(prefs.getBoolean("enable_checkbox", false));
        assertFalse(prefs.getBoolean("is_CHARGE_FULL", false));
        assertNull(shadowOf(app).getNextStartedService());

        // The stored state comes back without starting anything.
        SwitchCompat restored = Robolectric.buildActivity(FullBatteryAlarm.class).setup().get().findViewById(R.id.activateswitch);
        TestSupport.idle();
        assertTrue(restored.isChecked());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void alarmRingsLoopedBlinksVibratesShowsTheLevelAndStops() {
        // Tone 3 selects alarm_3_fb, volume 9 is applied to the music stream, and flash and
        // vibrate are on, so every output can be checked.
        prefs.edit().putInt("checked_number_for_battery_full", 3).putInt("HOW_MUCH_VOLUMEfullbatteryalarm", 9)
                .putBoolean("isflashenabledfullbatteryalarm", true).putBoolean("isvibrateenabledfullbatteryalarm", true)
                .putBoolean("is_CHARGE_FULL", true).commit();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // The flash feature and a camera "0" must both exist, or the torch would have no camera to
        // switch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        StopBatteryFullAlarm alarm = Robolectric.buildActivity(StopBatteryFullAlarm.class).setup().get();
        TestSupport.idle();
        MediaPlayer player = StopBatteryFullAlarm.Companion.getAlarmPlayer();
        assertEquals(R.raw.alarm_3_fb, shadowOf(player).getSourceResId());
        assertEquals(9, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("87%", ((TextView) alarm.findViewById(R.id.btry_text)).getText().toString());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // The torch is on at start and off 155 ms later on the main looper, which shows that it
        // blinks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(155));
        assertFalse("the torch blinks", shadowOf(cameras).getTorchMode("0"));
        // A further 2100 ms later the player is still playing, which the test takes as a looping
        // tone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue("the tone loops", player.isPlaying());

        // Stop ends sound, vibration and torch, clears is_CHARGE_FULL, stops ChargingService,
        // opens FrontActivity and sets alarmDismissed to 1, the value that triggers the review
        // prompt on the main screen.
        alarm.findViewById(R.id.stopFull).performClick();
        TestSupport.idle();
        assertFalse(player.isPlaying());
        assertTrue(shadowOf(vibrator).isCancelled());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(prefs.getBoolean("is_CHARGE_FULL", true));
        assertStarted(ChargingService.class, shadowOf(app).getNextStoppedService());
        assertStarted(FrontActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(1, StopBatteryFullAlarm.Companion.getAlarmDismissed());
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void unpluggingEndsTheAlarmAndTheAutoBoxKeepsTheFlagAndService() {
        // turnOn leaves a ChargingService start in the queue; clearing it means the checks below
        // see only what unplugging does.
        SwitchCompat toggle = turnOn().findViewById(R.id.activateswitch);
        shadowOf(app).clearStartedServices();
        StopBatteryFullAlarm alarm = Robolectric.buildActivity(StopBatteryFullAlarm.class).setup().get();
        MediaPlayer player = StopBatteryFullAlarm.Companion.getAlarmPlayer();
        // Unplugging stops the tone, finishes the screen, clears the flag and turns the shared
        // switch off.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        TestSupport.idle();
        assertFalse(player.isPlaying());
        assertTrue(alarm.isFinishing());
        assertFalse(prefs.getBoolean("is_CHARGE_FULL", true));
        assertFalse("the switch shows it off", toggle.isChecked());
        assertStarted(ChargingService.class, shadowOf(app).getNextStoppedService());
        while (shadowOf(app).getNextStoppedService() != null) {
            // the screen registers its receiver more than once
        }

        // With is_CHARGE_FULL_NOTI set (the auto box), unplugging still closes the screen but
        // keeps is_CHARGE_FULL and stops no service.
        prefs.edit().putBoolean("is_CHARGE_FULL", true).putBoolean("is_CHARGE_FULL_NOTI", true).commit();
        alarm = Robolectric.buildActivity(StopBatteryFullAlarm.class).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        TestSupport.idle();
        assertTrue(alarm.isFinishing());
        assertTrue(prefs.getBoolean("is_CHARGE_FULL", false));
        assertNull(shadowOf(app).getNextStoppedService());

        // With the auto box set, the stop button likewise keeps the flag and the service.
        alarm = Robolectric.buildActivity(StopBatteryFullAlarm.class).setup().get();
        alarm.findViewById(R.id.stopFull).performClick();
        assertTrue(alarm.isFinishing());
        assertTrue(prefs.getBoolean("is_CHARGE_FULL", false));
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void theChosenToneIsThePlayedOne() {
        // The array is indexed by the stored choice; choices 0 and 1 both give alarm_1_fb.
        int[] tones = {R.raw.alarm_1_fb, R.raw.alarm_1_fb, R.raw.alarm_2_fb, R.raw.alarm_3_fb, R.raw.alarm_4_fb,
                R.raw.alarm_5_fb, R.raw.alarm_6_fb};
        for (int choice = 0; choice <= 6; choice++) {
            prefs.edit().putInt("checked_number_for_battery_full", choice).commit();
            assertEquals("choice " + choice, tones[choice], shadowOf(ring()).getSourceResId());
        }
        Uri phoneTone = Uri.parse("content://media/internal/audio/media/7");
        // Choice 123 means a phone tone, played from the URI stored under SYSTEM_SOUND_uri.
        prefs.edit().putInt("checked_number_for_battery_full", 123).putString("SYSTEM_SOUND_uri", phoneTone.toString()).commit();
        assertEquals(phoneTone, shadowOf(ring()).getSourceUri());

        // The player shadow now throws IOException for that URI, so the screen falls back to
        // alarm_1_fb.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, phoneTone), new IOException("unreadable"));
        assertEquals("a phone tone that can't be opened falls back to tone 1", R.raw.alarm_1_fb, shadowOf(ring()).getSourceResId());
    }

    /** Opens the alarm screen, returns its playing tone, and closes the screen again. */
    private MediaPlayer ring() {
        // Each call builds a new alarm screen, so it reads the preference as it stands now.
        ActivityController<StopBatteryFullAlarm> controller = Robolectric.buildActivity(StopBatteryFullAlarm.class).setup();
        MediaPlayer player = StopBatteryFullAlarm.Companion.getAlarmPlayer();
        assertTrue(player.isPlaying());
        // The screen is paused, stopped and destroyed, so no alarm screen is left running between
        // calls; the returned player is used only to read its source.
        controller.pause().stop().destroy();
        return player;
    }

    /**
     * setChecked(true) goes through the switch's change listener without a click, and idle() lets
     * the ad and service work finish before the screen is returned.
     */
    private FullBatteryAlarm turnOn() {
        FullBatteryAlarm screen = Robolectric.buildActivity(FullBatteryAlarm.class).setup().get();
        ((SwitchCompat) screen.findViewById(R.id.activateswitch)).setChecked(true);
        TestSupport.idle();
        return screen;
    }

    private static void assertStarted(Class<?> expected, Intent intent) {
        // A null intent makes this throw NullPointerException instead of an assertion message.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}

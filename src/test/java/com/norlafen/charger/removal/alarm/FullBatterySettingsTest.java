/*
 * Robolectric tests exercise FullBatterySettings: the ToneSelectDialog tone picker, the phone-tone
 * picker result, the target-level spinner, the flash and vibrate boxes, the auto box and the
 * volume bar. open() reaches the settings the way the app does, through FullBatteryAlarm's
 * settings button, and keeps that screen's switch in alarmSwitch. Tests can then check that the
 * auto box also changes the switch on the other screen. setUp resets the static userSetLevel and
 * prepares the tones before each test.
 */
package com.norlafen.charger.removal.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.norlafen.charger.removal.alarm.activities.FullBatteryAlarm;
import com.norlafen.charger.removal.alarm.activities.FullBatterySettings;
import com.norlafen.charger.removal.alarm.services.ChargingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.alarm.tunes.ToneSelectDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17 (full-battery settings), the phone tone, the auto box and the volume choice. */
@RunWith(RobolectricTestRunner.class)
public class FullBatterySettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = TestSupport.prefs();
    /**
     * Set again on every open(), so it always points to the switch of the most recently built
     * FullBatteryAlarm.
     */
    private SwitchCompat alarmSwitch;

    @Before
    public void setUp() {
        TestSupport.playableTones();
        FullBatterySettings.Companion.setUserSetLevel(0);
    }

    @Test
    public void settingsStoreToneLevelBoxesAndAutoStart() {
        FullBatterySettings settings = open();
        settings.findViewById(R.id.btryFull_TVbtn).performClick();
        TestSupport.idle();
        AlertDialog tones = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping radio4 previews alarm_4_fb through the picker fragment's player; the positive
        // button stops the preview, stores 4 and updates the static toneNameView.
        tones.findViewById(R.id.radio4).performClick();
        ToneSelectDialog picker = (ToneSelectDialog) settings.getSupportFragmentManager().findFragmentByTag("fragment_alert_btry_fll");
        assertEquals(R.raw.alarm_4_fb, shadowOf(picker.getMediaPlayer()).getSourceResId());
        assertTrue(picker.getMediaPlayer().isPlaying());
        tones.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(picker.getMediaPlayer().isPlaying());
        assertEquals(4, prefs.getInt("checked_number_for_battery_full", 0));
        assertEquals(settings.getString(R.string.tone_fourbf), FullBatterySettings.toneNameView.getText().toString());
        // Reopening the picker and pressing Select without a tap keeps the stored 4.
        settings.findViewById(R.id.btryFull_TVbtn).performClick();
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("Select keeps the checked tone", 4, prefs.getInt("checked_number_for_battery_full", 0));

        ((Spinner) settings.findViewById(R.id.setBtryPrsntag)).setSelection(2);
        TestSupport.idle();
        SharedPreferences levels = app.getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
        assertEquals(80, levels.getInt("userSetLevel", 0));
        assertEquals(2, levels.getInt("SNOW_DENSITY", 0));

        // Both boxes start unchecked, so one click each stores true.
        settings.findViewById(R.id.flashCB).performClick();
        settings.findViewById(R.id.vibrateCB).performClick();
        assertTrue(prefs.getBoolean("isflashenabledfullbatteryalarm", false));
        assertTrue(prefs.getBoolean("isvibrateenabledfullbatteryalarm", false));

        // The auto box sets is_CHARGE_FULL_NOTI, starts ChargingService and checks the switch on
        // the FullBatteryAlarm screen; the ad's wait dialog is closed and the ad reference is
        // dropped.
        settings.findViewById(R.id.autoBtryFullCB).performClick();
        TestSupport.idle();
        assertTrue(prefs.getBoolean("is_CHARGE_FULL_NOTI", false));
        assertEquals(ChargingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(alarmSwitch.isChecked());
        assertFalse(settings.loadingDialog.isShowing());
        assertNull("the shown ad is let go", settings.interstitialAd);
    }

    @Test
    public void aPhoneTonePickedWithRequest171IsStoredAsTone123() {
        FullBatterySettings settings = open();
        settings.findViewById(R.id.btryFull_TVbtn).performClick();
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        ShadowActivity.IntentForResult picker;
        do {
            picker = shadowOf(settings).getNextStartedActivityForResult();
        } while (picker.requestCode != 171);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());

        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone);
        // A cancelled result is ignored even though it carries a URI; only RESULT_OK stores choice
        // 123 and the URI.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, picked);
        assertEquals("a cancelled pick changes nothing", 0, prefs.getInt("checked_number_for_battery_full", 0));
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals(123, prefs.getInt("checked_number_for_battery_full", 0));
        assertEquals(tone.toString(), prefs.getString("SYSTEM_SOUND_uri", null));

        // With a phone tone chosen, no built-in tone is marked.
        settings.findViewById(R.id.btryFull_TVbtn).performClick();
        TestSupport.idle();
        AlertDialog tones = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int radio : new int[]{R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5, R.id.radio6}) {
            assertFalse(((RadioButton) tones.findViewById(radio)).isChecked());
        }
        tones.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(tones.isShowing());
        assertEquals("cancel keeps it", 123, prefs.getInt("checked_number_for_battery_full", 0));
    }

    @Test
    public void theAutoBoxStartsTheServiceWhenTheAdFailsOrOfflineAndUncheckingClearsIt() {
        // While connecting, an ad is requested, but the flag, the service start and the switch
        // still follow, which is the ad-failure path.
        TestSupport.connecting();
        FullBatterySettings settings = open();
        CheckBox auto = settings.findViewById(R.id.autoBtryFullCB);
        auto.performClick();
        TestSupport.idle();
        assertTrue("the ad was asked for", settings.loadingDialog != null);
        assertTrue(prefs.getBoolean("is_CHARGE_FULL_NOTI", false));
        assertEquals(ChargingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(alarmSwitch.isChecked());

        // Unchecking clears is_CHARGE_FULL_NOTI and turns the other screen's switch off.
        auto.performClick();
        assertFalse(prefs.getBoolean("is_CHARGE_FULL_NOTI", true));
        assertFalse(alarmSwitch.isChecked());

        TestSupport.offline();
        shadowOf(app).clearStartedServices();
        // loadingDialog is nulled and the service queue cleared so the checks below show what this
        // offline click alone did.
        settings.loadingDialog = null;
        auto.performClick();
        assertNull("no ad without a network", settings.loadingDialog);
        assertTrue(prefs.getBoolean("is_CHARGE_FULL_NOTI", false));
        assertEquals(ChargingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theChosenVolumeIsSetStoredAndPreviewedWithTheChosenTone() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The bar's maximum is the music stream's maximum, and a stored volume above that shows as
        // a full bar.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        prefs.edit().putInt("checked_number_for_battery_full", 5).commit();
        FullBatterySettings settings = open();
        SeekBar volume = settings.findViewById(R.id.sb_volume);
        assertEquals(max, volume.getMax());
        assertEquals("the default 20 shows as full", max, volume.getProgress());

        SeekBar.OnSeekBarChangeListener listener = shadowOf(volume).getOnSeekBarChangeListener();
        // setProgress does not fire touch callbacks, so the test calls start and stop itself;
        // stopping at 6 sets the stream to 6, stores 6 and previews the stored tone 5.
        listener.onStartTrackingTouch(volume);
        volume.setProgress(6);
        listener.onStopTrackingTouch(volume);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, prefs.getInt("HOW_MUCH_VOLUMEfullbatteryalarm", 0));
        MediaPlayer preview = settings.getMediaPlayer();
        assertEquals(R.raw.alarm_5_fb, shadowOf(preview).getSourceResId());
        assertTrue(preview.isPlaying());

        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        prefs.edit().putInt("checked_number_for_battery_full", 123).putString("SYSTEM_SOUND_uri", tone.toString()).commit();
        // A new touch stops the last preview, and with choice 123 the preview plays the stored
        // phone-tone URI.
        listener.onStartTrackingTouch(volume);
        assertFalse("a new touch stops the last preview", preview.isPlaying());
        volume.setProgress(3);
        listener.onStopTrackingTouch(volume);
        assertEquals(tone, shadowOf(settings.getMediaPlayer()).getSourceUri());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A newly opened settings screen shows the stored volume 3.
        SeekBar reopened = open().findViewById(R.id.sb_volume);
        assertEquals(3, reopened.getProgress());
    }

    /** Opens the settings as the app does: from the full-battery screen's settings button. */
    private FullBatterySettings open() {
        // The settings are built with the intent the button started, so any extras reach them as
        // in the app.
        FullBatteryAlarm screen = Robolectric.buildActivity(FullBatteryAlarm.class).setup().get();
        alarmSwitch = screen.findViewById(R.id.activateswitch);
        screen.findViewById(R.id.alarm_setting_btn_handsfre).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FullBatterySettings.class, intent).setup().get();
    }
}

/*
 * Tests ChargerAlarmSettings: checkboxes that store flags and start or stop notiService, the
 * AlarmTunesDialog tone list, the system ringtone picker result and the volume seek bar. Each
 * stored choice is checked twice, on the settings screen and then in the player that EnterPin
 * builds when lockAlarm() runs the PIN lock through a full lifecycle. setUp clears EnterPin's
 * static player and lock flag so that every lock starts fresh, and calls
 * TestSupport.playableTones() before any tone is played.
 */
package com.norlafen.charger.removal.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlafen.charger.removal.alarm.activities.ChangePinCode;
import com.norlafen.charger.removal.alarm.activities.ChargerAlarmSettings;
import com.norlafen.charger.removal.alarm.activities.EnterPin;
import com.norlafen.charger.removal.alarm.services.notiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import app.alarm.tunes.AlarmTunesDialog;

import static com.norlafen.charger.removal.alarm.TestSupport.context;
import static com.norlafen.charger.removal.alarm.TestSupport.idle;
import static com.norlafen.charger.removal.alarm.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12 (charger alarm settings), with the rules of the tone and the volume the lock uses. */
@RunWith(RobolectricTestRunner.class)
public class ChargerAlarmSettingsTest {
    /**
     * RADIOS, RAWS and NAMES run in parallel: radio i previews RAWS[i] and shows NAMES[i], and
     * Select stores i + 1 under "checked_number_for_anti_theft", so radio1 is stored as 1 and
     * radio6 as 6.
     */
    private static final int[] RADIOS = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5, R.id.radio6};
    private static final int[] RAWS = {R.raw.alarm_2_cr, R.raw.alarm_3_cr, R.raw.alarm_4_cr,
            R.raw.alarm_sound1, R.raw.alarm_sound2, R.raw.alarm_sound3};
    private static final int[] NAMES = {R.string.emergencyString, R.string.fire_Brigade_String,
            R.string.warningalarmString, R.string.dangerString, R.string.policeOneneString, R.string.policeTwoneString};
    /**
     * The media URI returned as the ringtone picker's choice in these tests.
     */
    private static final Uri PHONE_TONE = Uri.parse("content://media/internal/audio/media/7");

    @Before
    public void setUp() {
        TestSupport.playableTones();
        EnterPin.alarmPlayer = null;
        EnterPin.lockActive = false;
    }

    private static ChargerAlarmSettings open() {
        return Robolectric.buildActivity(ChargerAlarmSettings.class).setup().get();
    }

    private static AlertDialog openTones(ChargerAlarmSettings settings) {
        settings.findViewById(R.id.theftAlarm_TVbtn).performClick();
        // Idles so the dialog is shown before it is fetched as the latest dialog.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static MediaPlayer preview(ChargerAlarmSettings settings) {
        // The tone dialog is found by its fragment tag "fragment_alert"; its player holds the
        // preview of the radio last clicked.
        return ((AlarmTunesDialog) settings.getSupportFragmentManager().findFragmentByTag("fragment_alert")).getMediaPlayer();
    }

    /** Starts the PIN lock as an unplug does, and returns the player of its alarm. */
    private static MediaPlayer lockAlarm() {
        ActivityController<EnterPin> lock = Robolectric.buildActivity(EnterPin.class).setup();
        // The static player is read after setup and before the teardown, and the returned object
        // still reports its data source for checking.
        MediaPlayer alarm = EnterPin.alarmPlayer;
        // Tearing the lock down lets the next call build a new lock, which reads the stored tone
        // and volume again.
        lock.pause().stop().destroy();
        return alarm;
    }

    @Test
    public void settingsStoreTheAlarmOptions() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ChargerAlarmSettings settings = open();
        settings.findViewById(R.id.flashCB).performClick();
        settings.findViewById(R.id.vibrateCB).performClick();
        settings.findViewById(R.id.chk_noti_char_conn).performClick();
        assertTrue(prefs().getBoolean("isflashenabled", false));
        assertTrue(prefs().getBoolean("isvibrateenabled", false));
        assertTrue(prefs().getBoolean("isnotificationenabled", false));
        // Turning on the plug-in notification starts notiService, and turning it off stops it.
        assertEquals(notiService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        settings.findViewById(R.id.chk_noti_char_conn).performClick();
        assertFalse(prefs().getBoolean("isnotificationenabled", true));
        assertEquals(notiService.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        settings.findViewById(R.id.pincode_TVbtn).performClick();
        assertEquals(ChangePinCode.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.backBtn1).performClick();
        assertTrue(settings.isFinishing());

        // A new screen restores the checkboxes from what the clicks stored.
        ChargerAlarmSettings reopened = open();
        assertTrue(((CheckBox) reopened.findViewById(R.id.flashCB)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.vibrateCB)).isChecked());
    }

    @Test
    public void eachChosenToneIsTheToneTheLockPlays() {
        ChargerAlarmSettings settings = open();
        TextView name = settings.findViewById(R.id.tone4Removal);
        // For each radio: the preview plays its raw tone, Select stores i + 1 and shows the tone's
        // name, and the lock then plays the same raw tone.
        for (int i = 0; i < RADIOS.length; i++) {
            AlertDialog tones = openTones(settings);
            tones.findViewById(RADIOS[i]).performClick();
            assertEquals(RAWS[i], shadowOf(preview(settings)).getSourceResId());
            tones.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(i + 1, prefs().getInt("checked_number_for_anti_theft", 0));
            assertEquals(settings.getString(NAMES[i]), name.getText().toString());
            assertEquals(RAWS[i], shadowOf(lockAlarm()).getSourceResId());
        }

        AlertDialog tones = openTones(settings);
        // After the loop the stored choice is 6, so the dialog reopens with radio6 checked.
        assertTrue(((RadioButton) tones.findViewById(R.id.radio6)).isChecked());
        tones.findViewById(R.id.radio1).performClick();
        MediaPlayer sampled = preview(settings);
        // Cancel stops the preview of radio1 and leaves the stored 6 unchanged.
        tones.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(sampled.isPlaying());
        assertEquals(6, prefs().getInt("checked_number_for_anti_theft", 0));
        // Select with no new click keeps the radio that is already checked.
        openTones(settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Select keeps the checked tone", 6, prefs().getInt("checked_number_for_anti_theft", 0));

        // Stored numbers outside 1 to 6, here 0 and 7, fall back to the first tone, alarm_2_cr.
        for (int other : new int[]{0, 7}) {
            prefs().edit().putInt("checked_number_for_anti_theft", other).commit();
            assertEquals(R.raw.alarm_2_cr, shadowOf(lockAlarm()).getSourceResId());
        }
    }

    @Test
    public void phoneToneComesBackAsResult164AndTheLockPlaysIt() {
        ChargerAlarmSettings settings = open();
        openTones(settings).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        // Request code 164 is the one the screen's result handler expects for the ringtone picker.
        assertEquals(164, picker.requestCode);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, PHONE_TONE);
        // A cancelled result stores nothing, so the number stays at the default 0.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, picked);
        assertEquals(0, prefs().getInt("checked_number_for_anti_theft", 0));

        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // An OK result stores 1231 as the tone number together with the picked URI as a string,
        // and the lock then plays that URI.
        assertEquals(1231, prefs().getInt("checked_number_for_anti_theft", 0));
        assertEquals(PHONE_TONE.toString(), prefs().getString("SYSTEM_SOUND_uri_4_Theft", null));
        assertEquals(PHONE_TONE, shadowOf(lockAlarm()).getSourceUri());
        AlertDialog tones = openTones(settings);
        // With the phone tone chosen, none of the six radios is checked.
        for (int radio : RADIOS) {
            assertFalse(((RadioButton) tones.findViewById(radio)).isChecked());
        }
    }

    @Test
    public void chosenVolumeIsPreviewedStoredAndSetByTheLock() {
        // Stores the phone tone as the chosen one, so the volume preview plays that URI.
        prefs().edit().putInt("checked_number_for_anti_theft", 1231)
                .putString("SYSTEM_SOUND_uri_4_Theft", PHONE_TONE.toString()).commit();
        ChargerAlarmSettings settings = open();
        SeekBar bar = settings.findViewById(R.id.sb_volume);
        // Start and stop tracking are called around setProgress to act as a drag would, since only
        // the listener is driven here and not touch events.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(6);
        drag.onStopTrackingTouch(bar);
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // The chosen level 6 is applied to the music stream and stored as "HOW_MUCH_VOLUME".
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, prefs().getInt("HOW_MUCH_VOLUME", 0));
        assertEquals(PHONE_TONE, shadowOf(settings.getMediaPlayer()).getSourceUri());
        assertTrue(settings.getMediaPlayer().isPlaying());

        // Lowering the stream to 1 shows that the lock sets the volume from the stored 6 again.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        lockAlarm();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}

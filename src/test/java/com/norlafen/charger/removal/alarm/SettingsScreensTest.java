package com.norlafen.charger.removal.alarm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.karumi.dexter.DexterActivity;
import com.norlafen.charger.removal.alarm.activities.ChangePinCode;
import com.norlafen.charger.removal.alarm.activities.ChargerAlarmSettings;
import com.norlafen.charger.removal.alarm.activities.FrontActivity;
import com.norlafen.charger.removal.alarm.activities.FullBatterySettings;
import com.norlafen.charger.removal.alarm.activities.SettingScreen;
import com.norlafen.charger.removal.alarm.activities.SettingsActivity;
import com.norlafen.charger.removal.alarm.services.ChargingService;
import com.norlafen.charger.removal.alarm.services.notiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23 (the combined settings, SettingScreen) and 24 (SettingsActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private static final Uri PHONE_TONE = Uri.parse("content://media/internal/audio/media/7");

    private final ShadowApplication app = shadowOf((Application) TestSupport.context());

    private static SettingScreen combined() {
        return Robolectric.buildActivity(SettingScreen.class).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens a tone dialog from its row, picks "From Phone" and returns the tone from the picker. */
    private static void pickPhoneTone(SettingScreen screen, int row, int request) {
        click(screen, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(request, asked.requestCode);
        Intent picker = asked.intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, PHONE_TONE));
    }

    @Test
    public void combinedSettingsTakePhoneTonesForBothAlarmsAndGoBackToFront() {
        SettingScreen screen = combined();

        pickPhoneTone(screen, R.id.theftAlarm_TVbtn, 164);
        assertEquals(1231, TestSupport.prefs().getInt("checked_number_for_anti_theft", 0));
        assertEquals(PHONE_TONE.toString(), TestSupport.prefs().getString("SYSTEM_SOUND_uri_4_Theft", null));

        pickPhoneTone(screen, R.id.btryFull_TVbtn, 171);
        assertEquals(123, TestSupport.prefs().getInt("checked_number_for_battery_full", 0));
        assertEquals(PHONE_TONE.toString(), TestSupport.prefs().getString("SYSTEM_SOUND_uri", null));

        click(screen, R.id.backBtn1);
        Intent front = shadowOf(screen).getNextStartedActivity();
        assertEquals(FrontActivity.class.getName(), started(front));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, front.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void combinedSettingsSelectStoresBothTonesAndShowsThemOnThisScreen() {
        TestSupport.playableTones();
        ChargerAlarmSettings.ringtoneLabel = null; // a fresh start: neither alarm's own settings opened yet
        FullBatterySettings.toneNameView = null;
        SettingScreen screen = combined();
        int[] rows = {R.id.theftAlarm_TVbtn, R.id.btryFull_TVbtn};
        String[] keys = {"checked_number_for_anti_theft", "checked_number_for_battery_full"};
        int[] labels = {R.id.tone4Removal, R.id.tone4BtryFull};
        int[] names = {R.string.warningalarmString, R.string.tone_threebf};

        for (int i = 0; i < rows.length; i++) {
            click(screen, rows[i]);
            AlertDialog tones = (AlertDialog) ShadowDialog.getLatestDialog();
            tones.findViewById(R.id.radio3).performClick();
            tones.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
            assertEquals(3, TestSupport.prefs().getInt(keys[i], 0));
            assertEquals(screen.getString(names[i]), screen.<TextView>findViewById(labels[i]).getText().toString());
        }
    }

    @Test
    public void volumePreviewPlaysThePhoneToneAndStoresTheVolume() {
        TestSupport.playableTones();
        TestSupport.prefs().edit().putInt("checked_number_for_anti_theft", 1231)
                .putString("SYSTEM_SOUND_uri_4_Theft", PHONE_TONE.toString()).commit();
        SettingScreen screen = combined();
        SeekBar volume = screen.findViewById(R.id.sb_volume);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(volume).getOnSeekBarChangeListener();

        listener.onStartTrackingTouch(volume);
        volume.setProgress(5);
        listener.onStopTrackingTouch(volume);

        assertEquals(DataSource.toDataSource(screen, PHONE_TONE), shadowOf(screen.getMediaPlayer()).getDataSource());
        assertTrue(screen.getMediaPlayer().isPlaying());
        assertEquals(5, TestSupport.prefs().getInt("HOW_MUCH_VOLUME", 0));
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void levelSpinnerStoresPositionAndPercent() {
        SharedPreferences level = TestSupport.context().getSharedPreferences("YOUR_PREF_NAME", 0);
        level.edit().putInt("SNOW_DENSITY", 1).commit();
        SettingScreen screen = combined();
        Spinner spinner = screen.findViewById(R.id.setBtryPrsntag);
        assertEquals(1, spinner.getSelectedItemPosition());

        int[] percent = {100, 90, 80};
        for (int position = 0; position < 3; position++) {
            spinner.setSelection(position);
            TestSupport.idle();
            assertEquals(position, level.getInt("SNOW_DENSITY", -1));
            assertEquals(percent[position], level.getInt("userSetLevel", -1));
        }
    }

    @Test
    public void boxesStoreTheirFlagsAndNotificationAndAutoStartTheirServices() {
        SettingScreen screen = combined();
        click(screen, R.id.flashCB);
        click(screen, R.id.vibrateCB);
        click(screen, R.id.chk_noti_char_conn);
        click(screen, R.id.autoBtryFullCB);

        for (String flag : new String[] {"isflashenabled", "isvibrateenabled", "isnotificationenabled", "is_CHARGE_FULL_NOTI"}) {
            assertTrue(flag, TestSupport.prefs().getBoolean(flag, false));
        }
        assertEquals(notiService.class.getName(), started(app.getNextStartedService()));
        assertEquals(ChargingService.class.getName(), started(app.getNextStartedService()));

        SettingScreen reopened = combined();
        for (int box : new int[] {R.id.flashCB, R.id.vibrateCB, R.id.chk_noti_char_conn}) {
            assertTrue(reopened.<CheckBox>findViewById(box).isChecked());
        }
        click(reopened, R.id.chk_noti_char_conn);
        assertFalse(TestSupport.prefs().getBoolean("isnotificationenabled", true));
        assertEquals(notiService.class.getName(), started(app.getNextStoppedService()));
    }

    @Test
    public void makerButtonShowsOnlyForTheFiveMakersAndOpensAutoStartWhenItResolves() {
        String[] makers = {"xiaomi", "oppo", "vivo", "Letv", "Honor", "samsung"};
        for (String maker : makers) {
            ShadowBuild.setManufacturer(maker);
            int expected = maker.equals("samsung") ? View.GONE : View.VISIBLE;
            assertEquals(maker, expected, combined().findViewById(R.id.permibtn).getVisibility());
        }

        ShadowBuild.setManufacturer("xiaomi");
        SettingScreen screen = combined();
        click(screen, R.id.permibtn);
        assertNull(shadowOf(screen).getNextStartedActivity());

        ComponentName autoStart = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(autoStart);
        click(screen, R.id.permibtn);
        assertEquals(autoStart, shadowOf(screen).getNextStartedActivity().getComponent());
    }

    @Test
    public void settingsShowAndSelectTheToneOpenChangePinAndStoreVibrate() {
        TestSupport.playableTones();
        ChargerAlarmSettings.ringtoneLabel = null; // a fresh start
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals("Emergency Siren", ((TextView) settings.findViewById(R.id.tonenames)).getText().toString());

        click(settings, R.id.ringToneLayout);
        DialogFragment tones = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        AlertDialog dialog = (AlertDialog) tones.getDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.radio2).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(2, TestSupport.prefs().getInt("checked_number_for_anti_theft", 0));
        assertEquals(settings.getString(R.string.fire_Brigade_String),
                ((TextView) settings.findViewById(R.id.tonenames)).getText().toString());

        click(settings, R.id.pinCodeLayout);
        assertEquals(ChangePinCode.class.getName(), started(shadowOf(settings).getNextStartedActivity()));

        click(settings, R.id.chk_vib);
        assertTrue(settings.getSharedPreferences("prefrences", 0).getBoolean("vib", false));

        click(settings, R.id.btnBack);
        assertTrue(settings.isFinishing());
    }

    /** Ticks the flash box and gives the answer at the camera prompt that Dexter's screen shows. */
    private void answerCameraPrompt(SettingsActivity settings, int answer) {
        app.checkActivities(true); // the permission screen is declared
        click(settings, R.id.chk_flash_police_light);
        app.checkActivities(false);
        ActivityController<DexterActivity> dexter =
                Robolectric.buildActivity(DexterActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        TestSupport.idle();
        int request = shadowOf(dexter.get()).getLastRequestedPermission().requestCode;
        dexter.get().onRequestPermissionsResult(request, new String[] {Manifest.permission.CAMERA}, new int[] {answer});
        TestSupport.idle();
        dexter.destroy();
    }

    @Test
    public void flashIsStoredOnceTheCameraIsGranted() {
        SettingsActivity prompted = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        answerCameraPrompt(prompted, PackageManager.PERMISSION_GRANTED);
        assertTrue(prompted.getSharedPreferences("prefrences", 0).getBoolean("flash", false));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox flash = settings.findViewById(R.id.chk_flash_police_light);
        assertTrue(flash.isChecked());

        app.grantPermissions(Manifest.permission.CAMERA);

        click(settings, R.id.chk_flash_police_light);
        assertFalse(settings.getSharedPreferences("prefrences", 0).getBoolean("flash", true));

        click(settings, R.id.chk_flash_police_light);
        assertTrue(flash.isChecked());
        assertTrue(settings.getSharedPreferences("prefrences", 0).getBoolean("flash", false));
    }

    @Test
    public void deniedCameraLeavesFlashOffAndAPermanentDenialOffersTheAppSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox flash = settings.findViewById(R.id.chk_flash_police_light);
        int dialogs = ShadowDialog.getShownDialogs().size();

        for (boolean permanently : new boolean[] {false, true}) {
            shadowOf(settings.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, !permanently);
            answerCameraPrompt(settings, PackageManager.PERMISSION_DENIED);

            assertFalse(flash.isChecked());
            assertFalse(settings.getSharedPreferences("prefrences", 0).getBoolean("flash", true));
            assertEquals(permanently ? dialogs + 1 : dialogs, ShadowDialog.getShownDialogs().size());
        }

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent details = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.fromParts("package", settings.getPackageName(), null), details.getData());
    }
}

package com.norlafen.charger.removal.alarm;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.norlafen.charger.removal.alarm.activities.ActivatingActivity;
import com.norlafen.charger.removal.alarm.activities.ActivityHandsFree;
import com.norlafen.charger.removal.alarm.activities.EnterPin;
import com.norlafen.charger.removal.alarm.services.Fshandfree;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 (the hands-free switch) and 19 (headset removal). */
@RunWith(RobolectricTestRunner.class)
public class HandsFreeTest {
    private ShadowApplication app;

    @Before
    public void reset() {
        app = shadowOf((Application) TestSupport.context());
        ActivityHandsFree.Companion.setHandsFreeConnected(false);
        EnterPin.lockActive = false;
        EnterPin.alarmPlayer = null;
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void headset(int state) {
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
        if (state >= 0) {
            plug.putExtra("state", state);
        }
        TestSupport.context().sendStickyBroadcast(plug);
        TestSupport.idle();
    }

    private static boolean stored() {
        return TestSupport.context().getSharedPreferences("switchValue", 0).getBoolean("addCheckValue", false);
    }

    private static ActivityHandsFree open() {
        return Robolectric.buildActivity(ActivityHandsFree.class).setup().get();
    }

    private static SwitchCompat toggle(ActivityHandsFree activity) {
        SwitchCompat handsFree = activity.findViewById(R.id.switch1);
        handsFree.performClick();
        TestSupport.idle();
        return handsFree;
    }

    private void assertActivated() {
        Intent shown = app.getNextStartedActivity();
        assertEquals(ActivatingActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("handsfree_activation", shown.getStringExtra("handsfree_activation"));
        assertEquals(Fshandfree.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertTrue(stored());
    }

    @Test
    public void switchOnWithHeadsetActivatesAndOffStops() {
        headset(1);
        ActivityHandsFree activity = open();

        toggle(activity);

        assertActivated();
        assertFalse(activity.loadingDialog.isShowing());
        assertNull(activity.interstitialAd);
        assertTrue(activity.alarmSettingButton.isClickable());

        ActivityHandsFree reopened = open();
        assertEquals("Activated", ((TextView) reopened.findViewById(R.id.txt_activate)).getText().toString());
        SwitchCompat handsFree = toggle(reopened);
        assertFalse(handsFree.isChecked());
        assertFalse(stored());
        assertEquals(Fshandfree.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionTheSettingsAreAskedAndOnlyOkStartsTheAlarm() {
        ShadowSettings.setCanDrawOverlays(false);
        headset(1);
        ActivityHandsFree activity = open();

        for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            SwitchCompat handsFree = toggle(activity);
            assertFalse(handsFree.isChecked());
            assertFalse(stored());
            assertTrue(activity.alarmSettingButton.isClickable());
            assertEquals("Activate", ((TextView) activity.findViewById(R.id.txt_activate)).getText().toString());
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
            Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

            ShadowSettings.setCanDrawOverlays(result == Activity.RESULT_OK);
            shadowOf(activity).receiveResult(settings, result, null);
            TestSupport.idle();
            Intent started = app.getNextStartedService();
            assertEquals(result == Activity.RESULT_OK ? Fshandfree.class.getName() : null,
                    started == null ? null : started.getComponent().getClassName());
            assertEquals(result == Activity.RESULT_OK, handsFree.isChecked());
            assertEquals(result == Activity.RESULT_OK, stored());
        }
    }

    @Test
    public void withoutHeadsetTheSwitchIsRefused() {
        ActivityHandsFree activity = open();

        SwitchCompat handsFree = toggle(activity);

        assertFalse(handsFree.isChecked());
        assertFalse(stored());
        assertNull(app.getNextStartedActivity());
        assertNull(app.getNextStartedService());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("Please Connect The Hand-Free", ((TextView) refusal.findViewById(R.id.text_dialog)).getText().toString());
        refusal.findViewById(R.id.btn_dialog).performClick();
        assertEquals("Activate", ((TextView) activity.findViewById(R.id.txt_activate)).getText().toString());
        assertTrue(activity.alarmSettingButton.isClickable());
    }

    @Test
    public void headsetStatesSetTheConnectedFlag() {
        open();
        headset(1);
        assertTrue(ActivityHandsFree.Companion.getHandsFreeConnected());
        headset(-1);
        assertTrue(ActivityHandsFree.Companion.getHandsFreeConnected());
        headset(0);
        assertFalse(ActivityHandsFree.Companion.getHandsFreeConnected());
    }

    @Test
    public void activationNeedsNoAd() {
        headset(1);
        // Still connecting: the ad fails to load, and the alarm is armed all the same.
        TestSupport.connecting();
        ActivityHandsFree failed = open();
        toggle(failed);
        assertActivated();
        assertFalse(failed.loadingDialog.isShowing());

        // No network at all: armed at once, no ad is asked for.
        TestSupport.offline();
        TestSupport.context().getSharedPreferences("switchValue", 0).edit().clear().commit();
        ActivityHandsFree offline = open();
        toggle(offline);
        assertActivated();
        assertNull(offline.loadingDialog);
        assertFalse(offline.alarmSettingButton.isClickable());
        toggle(offline);
        assertTrue("off frees the settings button", offline.alarmSettingButton.isClickable());
    }

    @Test
    public void unplugOpensThePinAndPlugInClearsTheLockAndTheSound() {
        TestSupport.playableTones();
        Robolectric.buildService(Fshandfree.class).create().startCommand(0, 1);

        headset(0);

        Intent pin = app.getNextStartedActivity();
        assertEquals(EnterPin.class.getName(), pin.getComponent().getClassName());
        Robolectric.buildActivity(EnterPin.class, pin).setup();
        MediaPlayer alarm = EnterPin.alarmPlayer;
        assertTrue(EnterPin.lockActive);
        assertTrue(alarm.isPlaying());

        headset(1);

        assertFalse(EnterPin.lockActive);
        assertNull(EnterPin.alarmPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm).getState());
    }

    @Test
    public void unplugWhileLockedOrOtherStatesOpenNothing() {
        Robolectric.buildService(Fshandfree.class).create().startCommand(0, 1);
        headset(-1);
        headset(2);
        EnterPin.lockActive = true;
        headset(0);
        assertNull(app.getNextStartedActivity());
        assertTrue(EnterPin.lockActive);
    }
}

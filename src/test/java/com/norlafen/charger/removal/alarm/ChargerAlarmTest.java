/*
 * Tests the charger removal alarm: the ChargerAntiTheft switch writes three preferences, starts or
 * stops PluginControlService and opens ActivatingActivity, while a created PluginControlService
 * opens EnterPin on unplug and, on plug-in, stops the lock's alarm and opens FrontActivity. The
 * checks read the application's queues of started and stopped services and activities in order,
 * and each read consumes one entry. setUp stores the ShadowApplication, calls
 * TestSupport.playableTones() and clears EnterPin's static player and lock flag.
 */
package com.norlafen.charger.removal.alarm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import androidx.appcompat.widget.SwitchCompat;

import com.norlafen.charger.removal.alarm.activities.ActivatingActivity;
import com.norlafen.charger.removal.alarm.activities.ChargerAntiTheft;
import com.norlafen.charger.removal.alarm.activities.EnterPin;
import com.norlafen.charger.removal.alarm.activities.FrontActivity;
import com.norlafen.charger.removal.alarm.services.PluginControlService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import static com.norlafen.charger.removal.alarm.TestSupport.context;
import static com.norlafen.charger.removal.alarm.TestSupport.idle;
import static com.norlafen.charger.removal.alarm.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 (charger alarm switch) and 10 (charger removal). */
@RunWith(RobolectricTestRunner.class)
public class ChargerAlarmTest {
    private ShadowApplication app;

    @Before
    public void setUp() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        TestSupport.playableTones();
        // EnterPin keeps its player and lock flag in statics, so they are cleared before each
        // test.
        EnterPin.alarmPlayer = null;
        EnterPin.lockActive = false;
    }

    /**
     * Each call builds a new screen, which shows the switch state restored from the preferences.
     */
    private SwitchCompat openSwitch() {
        ChargerAntiTheft screen = Robolectric.buildActivity(ChargerAntiTheft.class).setup().get();
        return screen.findViewById(R.id.activateswitch);
    }

    /**
     * Consumes one started service and one started activity; the activation screen gets the extra
     * "ChargerAlertActivation" with the same string as its value.
     */
    private void assertArmed() {
        assertEquals(PluginControlService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        Intent shown = app.getNextStartedActivity();
        assertEquals(ActivatingActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("ChargerAlertActivation", shown.getStringExtra("ChargerAlertActivation"));
    }

    @Test
    public void switchArmsAndDisarmsTheChargerAlarm() {
        ChargerAntiTheft screen = Robolectric.buildActivity(ChargerAntiTheft.class).setup().get();
        SwitchCompat armed = screen.findViewById(R.id.activateswitch);

        armed.performClick();
        idle();
        SharedPreferences p = prefs();
        // Arming writes two booleans and the string "true"; disarming writes false, false and
        // "false".
        assertTrue(p.getBoolean("enable_checkbox_charger", false));
        assertTrue(p.getBoolean("is_Anti_Theft2", false));
        assertEquals("true", p.getString("enable_preference", null));
        assertArmed();
        // The loading dialog is closed once the ad flow ends.
        assertFalse(screen.loadingDialog.isShowing());
        assertNull(screen.interstitialAd); // shown and dismissed

        armed.performClick();
        idle();
        assertFalse(p.getBoolean("enable_checkbox_charger", true));
        assertFalse(p.getBoolean("is_Anti_Theft2", true));
        assertEquals("false", p.getString("enable_preference", null));
        assertEquals(PluginControlService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void switchArmsWhenTheAdFailsOrThereIsNoNetworkAndShowsTheStoredState() {
        TestSupport.connecting(); // the ad fails
        ChargerAntiTheft screen = Robolectric.buildActivity(ChargerAntiTheft.class).setup().get();
        ((SwitchCompat) screen.findViewById(R.id.activateswitch)).performClick();
        idle();
        // The loading dialog closes and the alarm is armed even when the ad fails to load.
        assertFalse(screen.loadingDialog.isShowing());
        assertArmed();

        TestSupport.offline(); // no ad is asked for
        SwitchCompat reopened = openSwitch();
        // The new screen shows the armed state stored before.
        assertTrue(reopened.isChecked());
        assertNull(app.getNextStartedService()); // restoring the state starts nothing
        // Two clicks turn the alarm off and on again, so a stop and then a new arming are
        // expected, in that order.
        reopened.performClick();
        reopened.performClick();
        idle();
        assertEquals(PluginControlService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertArmed();
    }

    @Test
    public void unplugLocksWithThePinScreenAndPlugInReleasesIt() {
        Robolectric.buildService(PluginControlService.class).create();
        context().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        Intent lock = app.getNextStartedActivity();
        assertEquals(EnterPin.class.getName(), lock.getComponent().getClassName());
        // The lock is built from the intent the service started, so that its alarm player exists.
        Robolectric.buildActivity(EnterPin.class, lock).setup();
        MediaPlayer alarm = EnterPin.alarmPlayer;
        assertTrue(alarm.isPlaying());

        context().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        // Plugging in again stops the alarm and opens FrontActivity.
        assertFalse(alarm.isPlaying());
        assertEquals(FrontActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stoppedServiceNoLongerLocksOnUnplug() {
        ServiceController<PluginControlService> service = Robolectric.buildService(PluginControlService.class).create();
        // The service is destroyed before the unplug broadcast is sent.
        service.destroy();
        context().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        // Once stopped, the service starts no activity on unplug.
        assertNull(app.getNextStartedActivity());
    }
}

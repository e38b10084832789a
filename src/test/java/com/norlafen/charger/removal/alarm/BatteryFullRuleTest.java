/*
 * Tests the full-battery alarm: a created ChargingService listens for battery state, and each
 * check pushes a level and plug type through TestSupport.battery and asks whether
 * StopBatteryFullAlarm was the next activity started. setUp zeroes the launch count on
 * BatteryFullReceiver and the user level on FullBatterySettings, and puts the battery at 50 on no
 * charger, so counts and thresholds do not carry over between tests. storeLevel writes the
 * threshold where the settings screen keeps it, and nextIsAlarm drains the start queue after every
 * check.
 */
package com.norlafen.charger.removal.alarm;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.norlafen.charger.removal.alarm.activities.FullBatterySettings;
import com.norlafen.charger.removal.alarm.activities.StopBatteryFullAlarm;
import com.norlafen.charger.removal.alarm.services.ChargingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import app.battery.receiver.BatteryFullReceiver;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static android.os.BatteryManager.BATTERY_PLUGGED_WIRELESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15 (full-battery detection) and the battery-level rule it rests on. */
@RunWith(RobolectricTestRunner.class)
public class BatteryFullRuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The count is static, so it is reset here so that the exact counts asserted below start
        // from zero.
        BatteryFullReceiver.Companion.setAlarmLaunchCount(0);
        FullBatterySettings.Companion.setUserSetLevel(0);
        // Baseline state is 50% with plug type 0, which is unplugged.
        TestSupport.battery(50, 0);
    }

    @Test
    public void chargingServiceOpensTheAlarmAtTheChosenLevel() {
        TestSupport.prefs().edit().putBoolean("is_CHARGE_FULL", true).commit();
        ServiceController<ChargingService> service = Robolectric.buildService(ChargingService.class).create();
        // 99% on AC is below the default threshold of 100, so no alarm opens.
        assertFalse(alarmOpensAt(99, BATTERY_PLUGGED_AC));

        TestSupport.battery(100, BATTERY_PLUGGED_AC);
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(StopBatteryFullAlarm.class.getName(), alarm.getComponent().getClassName());
        // The alarm is started from the service's context rather than from an activity, so its
        // intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((alarm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        service.destroy();
        // Once destroyed, the service no longer reacts to a full battery.
        assertFalse("a stopped service no longer listens", alarmOpensAt(100, BATTERY_PLUGGED_AC));
    }

    @Test
    public void eachChosenLevelOpensTheAlarmFromThatLevelOn() {
        TestSupport.prefs().edit().putBoolean("is_CHARGE_FULL", true).commit();
        Robolectric.buildService(ChargingService.class).create();
        // For each threshold, one level below must not open the alarm and the level itself must:
        // at threshold 80, 79% gives false and 80% gives true.
        for (int level : new int[]{100, 90, 80}) {
            storeLevel(level);
            assertFalse("below " + level, alarmOpensAt(level - 1, BATTERY_PLUGGED_USB));
            assertTrue("at " + level, alarmOpensAt(level, BATTERY_PLUGGED_USB));
        }
        storeLevel(80);
        // Levels above the threshold qualify as well: 95% with the threshold at 80 opens the
        // alarm.
        assertTrue(alarmOpensAt(95, BATTERY_PLUGGED_AC));
        // A full status counts whatever the level says.
        storeLevel(90);
        // The status extra is added to the intent that battery() returns, and that intent is
        // broadcast again.
        app.sendBroadcast(TestSupport.battery(50, BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        TestSupport.idle();
        assertTrue(nextIsAlarm());
    }

    @Test
    public void onlyAcOrUsbChargingWithAFlagOnOpensTheAlarm() {
        Robolectric.buildService(ChargingService.class).create();
        // With both flags off nothing opens, even at 100% on AC.
        assertFalse("both flags off", alarmOpensAt(100, BATTERY_PLUGGED_AC));

        TestSupport.prefs().edit().putBoolean("is_CHARGE_FULL_NOTI", true).commit();
        assertTrue("auto flag alone", alarmOpensAt(100, BATTERY_PLUGGED_AC));
        // Only AC and USB count: plug type 0 (unplugged) and wireless charging do not open the
        // alarm at 100%.
        assertFalse("unplugged", alarmOpensAt(100, 0));
        assertFalse("wireless", alarmOpensAt(100, BATTERY_PLUGGED_WIRELESS));

        // Turns the auto flag off and the switch flag on, to show that either flag alone is
        // enough.
        TestSupport.prefs().edit().putBoolean("is_CHARGE_FULL_NOTI", false).putBoolean("is_CHARGE_FULL", true).commit();
        assertTrue("switch flag alone", alarmOpensAt(100, BATTERY_PLUGGED_USB));
    }

    @Test
    public void everyQualifyingBroadcastCountsButARunningAlarmIsNotOpenedAgain() {
        TestSupport.prefs().edit().putBoolean("is_CHARGE_FULL", true).commit();
        Robolectric.buildService(ChargingService.class).create();
        assertTrue(alarmOpensAt(100, BATTERY_PLUGGED_AC));
        assertEquals(1, BatteryFullReceiver.Companion.getAlarmLaunchCount());

        // A fake running task whose base activity is the alarm screen makes the alarm look already
        // open.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, StopBatteryFullAlarm.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        assertFalse(alarmOpensAt(100, BATTERY_PLUGGED_USB));
        // The count still rises to 2 although no alarm opens, so a qualifying broadcast is counted
        // before the running-alarm check.
        assertEquals(2, BatteryFullReceiver.Companion.getAlarmLaunchCount());
        assertFalse(alarmOpensAt(100, 0));
        // An unplugged broadcast does not qualify, so the count stays at 2.
        assertEquals(2, BatteryFullReceiver.Companion.getAlarmLaunchCount());
    }

    /** Stores the level as FullBatterySettings' spinner does. */
    private void storeLevel(int level) {
        // The preference file and key must match those that FullBatterySettings writes, or the
        // service would not see the chosen level.
        app.getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE).edit().putInt("userSetLevel", level).commit();
    }

    private boolean alarmOpensAt(int level, int plugged) {
        // Relies on TestSupport.battery to deliver the level and plug type before the start queue
        // is read.
        TestSupport.battery(level, plugged);
        return nextIsAlarm();
    }

    private boolean nextIsAlarm() {
        Intent started = shadowOf(app).getNextStartedActivity();
        // Only the first activity started decides the result.
        boolean alarm = started != null && started.getComponent().getClassName().equals(StopBatteryFullAlarm.class.getName());
        // Draining the queue keeps later checks from seeing activities started by this one.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drains what else was started
        }
        return alarm;
    }
}

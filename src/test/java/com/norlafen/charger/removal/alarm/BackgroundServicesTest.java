/*
 * Tests two power-event services: notiService posts or cancels a plug-in reminder, and
 * ChargerDetectService starts the services of the alarms whose flags are on. Each test creates a
 * service, writes boolean flags into the shared preferences, sends a power broadcast and then
 * reads either the notification with id 10 or the queue of started services. In the loop tests the
 * service is created once and keeps listening while the preferences are cleared before each case.
 */
package com.norlafen.charger.removal.alarm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norlafen.charger.removal.alarm.activities.ChargerAntiTheft;
import com.norlafen.charger.removal.alarm.activities.FrontActivity;
import com.norlafen.charger.removal.alarm.services.ChargerDetectService;
import com.norlafen.charger.removal.alarm.services.notiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 (the plug-in reminder) and 22 (re-arm on plug-in). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    @Before
    public void reset() {
        // A charger-alarm switch left by another test would be switched on by the receiver.
        ChargerAntiTheft.activateSwitch = null;
    }

    /**
     * Idles after the broadcast so it has been handled before the caller inspects notifications or
     * started services.
     */
    private static void send(String action) {
        TestSupport.context().sendBroadcast(new Intent(action));
        TestSupport.idle();
    }

    private static Notification reminder() {
        NotificationManager manager = (NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is looked up under id 10; the assertNull checks rely on this returning null
        // when nothing is posted under that id.
        return shadowOf(manager).getNotification(10);
    }

    private static void flags(String... keys) {
        for (String key : keys) {
            // commit() writes synchronously, so each flag is visible before the next broadcast. An
            // empty key list sets nothing.
            TestSupport.prefs().edit().putBoolean(key, true).commit();
        }
    }

    /** The services started since the last call, by simple name. */
    private static List<String> started() {
        ShadowApplication app = shadowOf((Application) TestSupport.context());
        List<String> names = new ArrayList<>();
        // Reading the queue consumes it, so each call sees only the services started since the
        // previous call.
        for (Intent next = app.getNextStartedService(); next != null; next = app.getNextStartedService()) {
            // The pattern removes everything up to the last dot, so ".services.ChargingService"
            // becomes "ChargingService".
            names.add(next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }

    @Test
    public void plugInPostsTheReminderOpeningFrontActivityAndUnplugCancelsIt() {
        // The flag is stored before the service is created and before any broadcast arrives.
        flags("isnotificationenabled");
        Robolectric.buildService(notiService.class).create();

        send(Intent.ACTION_POWER_CONNECTED);

        Notification notification = reminder();
        assertEquals("Charger Plugged in", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification's PendingIntent is opened through its shadow to check which screen a
        // tap would start.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FrontActivity.class.getName(), opens.getComponent().getClassName());

        send(Intent.ACTION_POWER_DISCONNECTED);
        assertNull(reminder());
    }

    @Test
    public void noReminderWhenDisabledOrTheChargerAlarmIsOn() {
        Robolectric.buildService(notiService.class).create();
        // Three cases: no flags, only the charger alarm on, and the reminder enabled together with
        // the charger alarm; none of them may post a reminder.
        String[][] cases = {{}, {"is_Anti_Theft2"}, {"isnotificationenabled", "is_Anti_Theft2"}};
        for (String[] set : cases) {
            // Cleared first so flags from the previous case do not leak into this one.
            TestSupport.prefs().edit().clear().commit();
            flags(set);
            send(Intent.ACTION_POWER_CONNECTED);
            // The failure message names the flag set of the failing case.
            assertNull(Arrays.toString(set), reminder());
        }
    }

    @Test
    public void plugInRearmsTheAlarmsThatAreOn() {
        // The flags the full-battery and charger switches store.
        flags("is_CHARGE_FULL", "is_Anti_Theft2");
        Robolectric.buildService(ChargerDetectService.class).create();

        send(Intent.ACTION_POWER_CONNECTED);

        // The list comparison is order-sensitive: ChargingService must be started before
        // PluginControlService.
        assertEquals(Arrays.asList("ChargingService", "PluginControlService"), started());
    }

    @Test
    public void eachFlagRearmsItsOwnService() {
        Robolectric.buildService(ChargerDetectService.class).create();
        // Each row holds the flags to set, the power action to send and the expected service names
        // in start order.
        Object[][] cases = {
            {new String[] {}, Intent.ACTION_POWER_CONNECTED, Arrays.asList()},
            {new String[] {"is_CHARGE_FULL_NOTI"}, Intent.ACTION_POWER_CONNECTED, Arrays.asList("ChargingService")},
            // Only a plug-in re-arms the full-battery alarm; the charger alarm is re-armed on any event.
            {new String[] {"is_CHARGE_FULL"}, Intent.ACTION_POWER_DISCONNECTED, Arrays.asList()},
            {new String[] {"is_Anti_Theft2"}, Intent.ACTION_POWER_DISCONNECTED, Arrays.asList("PluginControlService")},
        };
        for (Object[] c : cases) {
            TestSupport.prefs().edit().clear().commit();
            flags((String[]) c[0]);
            send((String) c[1]);
            assertEquals(Arrays.toString((String[]) c[0]), c[2], started());
        }
    }
}

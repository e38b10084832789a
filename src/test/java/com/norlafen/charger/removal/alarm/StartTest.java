/*
 * Drives the app's first-run screens under Robolectric: each test builds a real activity, sets up
 * preferences or the reported manufacturer, clicks or idles, then checks which screen was started
 * and what was written to shared preferences. splashRoute stands for one launch and can be called
 * several times in a test, so the tests change preferences between calls to watch the routing
 * change. Started screens are read from the application's queue of started intents.
 */
package com.norlafen.charger.removal.alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.norlafen.charger.removal.alarm.activities.FrontActivity;
import com.norlafen.charger.removal.alarm.activities.PermissionAct;
import com.norlafen.charger.removal.alarm.activities.SplashScreen;
import com.norlafen.charger.removal.alarm.activities.StartPinAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 3: the splash's routing, the first PIN and the auto-start permission. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The exact flag set the routing screens are expected to use, compared with getFlags() by
     * equality, so adding or dropping any one flag fails the test.
     */
    private static final int CLEARED_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * Pops the most recent started intent, so each call returns the start made before the previous
     * one, and null once none remain.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the splash as the launcher does, until its ad load has ended, and returns the screen it opened. */
    private static Intent splashRoute() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TestSupport.idle();
        assertTrue(splash.isFinishing());
        return nextStarted();
    }

    private static StartPinAct enterFirstPin(String pin) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the PIN is typed and saved.
        StartPinAct screen = Robolectric.buildActivity(StartPinAct.class).setup().get();
        ((EditText) screen.findViewById(R.id.enterPinET)).setText(pin);
        screen.findViewById(R.id.saveEntrPN).performClick();
        return screen;
    }

    @Test
    public void splashSendsAFreshInstallToTheFirstPin() {
        Intent next = splashRoute();
        assertEquals(StartPinAct.class.getName(), next.getComponent().getClassName());
        assertEquals(CLEARED_TASK, next.getFlags());
    }

    @Test
    public void splashRoutesByPinMakerAndPermission() {
        // With a PIN set, both listed makers go to the permission screen even though their names
        // differ in case.
        TestSupport.prefs().edit().putBoolean("Is_PIN_SET", true).commit();
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals(PermissionAct.class.getName(), splashRoute().getComponent().getClassName());
        ShadowBuild.setManufacturer("HONOR");
        assertEquals(PermissionAct.class.getName(), splashRoute().getComponent().getClassName());

        // The manufacturer is still HONOR here, so the stored permission alone sends the splash to
        // the main screen.
        TestSupport.prefs().edit().putBoolean("is-permission-given", true).commit();
        assertEquals(FrontActivity.class.getName(), splashRoute().getComponent().getClassName());

        // Permission is unset again, but samsung is not a listed maker, so the splash skips the
        // permission screen.
        TestSupport.prefs().edit().putBoolean("is-permission-given", false).commit();
        ShadowBuild.setManufacturer("samsung");
        Intent next = splashRoute();
        assertEquals(FrontActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CLEARED_TASK, next.getFlags());
    }

    @Test
    public void splashRoutesWhenItsAdFailsToLoad() {
        TestSupport.offline();
        TestSupport.prefs().edit().putBoolean("Is_PIN_SET", true).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TestSupport.idle();
        assertTrue(splash.isFinishing());
        assertNull(splash.interstitialAd);
        assertEquals(FrontActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void firstPinIsStoredAndTheMainScreenOpens() {
        StartPinAct screen = enterFirstPin("4821");
        assertTrue(screen.isFinishing());
        assertEquals(FrontActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(TestSupport.prefs().getBoolean("Is_PIN_SET", false));
        assertEquals("4821", TestSupport.context().getSharedPreferences("prefrences", Context.MODE_PRIVATE)
                .getString("password", null));
        // The next start skips the PIN screen.
        assertEquals(FrontActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void firstPinRefusesEmptyAndWrongLengths() {
        // Each pair is an input and the toast it should raise: the empty PIN is reported before
        // any length check, and both too short and too long get the length message.
        String[][] cases = {{"", "Please enter pin code first."}, {"123", "Password length must be 4 digit."},
                {"12345", "Password length must be 4 digit."}};
        for (String[] c : cases) {
            StartPinAct screen = enterFirstPin(c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        // None of the three refusals started a screen or wrote either preference key.
        assertNull(nextStarted());
        assertFalse(TestSupport.prefs().contains("Is_PIN_SET"));
        assertFalse(TestSupport.context().getSharedPreferences("prefrences", Context.MODE_PRIVATE)
                .contains("password"));
    }

    @Test
    public void firstPinSendsTheListedMakersToThePermissionScreen() {
        // The maker doubles as the assertion message so a failure names it, and the list mixes
        // cases to cover case-insensitive matching.
        for (String maker : new String[] {"xiaomi", "OPPO", "vivo", "Letv", "Honor"}) {
            ShadowBuild.setManufacturer(maker);
            enterFirstPin("1234");
            assertEquals(maker, PermissionAct.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void permissionIsStoredAndTheMakersSettingsOpen() {
        ShadowBuild.setManufacturer("xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Registering the auto-start activity makes it resolvable, so the allow button can open
        // it.
        shadowOf(TestSupport.context().getPackageManager()).addActivityIfNotPresent(autoStart);
        PermissionAct screen = Robolectric.buildActivity(PermissionAct.class).setup().get();
        screen.findViewById(R.id.permission_allow_btn).performClick();
        assertTrue(TestSupport.prefs().getBoolean("is-permission-given", false));
        // The settings screen opens over the main screen (the latest start comes first).
        assertEquals(autoStart, nextStarted().getComponent());
        assertEquals(FrontActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The next start goes straight to the main screen.
        TestSupport.prefs().edit().putBoolean("Is_PIN_SET", true).commit();
        assertEquals(FrontActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void permissionGoesOnWhenNoSettingsScreenResolves() {
        // No settings activity is registered for this maker, so only the main screen starts and
        // the next pop is null.
        ShadowBuild.setManufacturer("vivo");
        PermissionAct screen = Robolectric.buildActivity(PermissionAct.class).setup().get();
        screen.findViewById(R.id.permission_allow_btn).performClick();
        assertTrue(TestSupport.prefs().getBoolean("is-permission-given", false));
        assertEquals(FrontActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertTrue(screen.isFinishing());
    }
}

/*
 * Robolectric tests drive FrontActivity through its battery gauge, first-start preferences and
 * service starts, the feature cards that need overlay permission, the drawer, the language picker
 * and the review prompt. Each test builds the screen with open(level) and then reads results from
 * the application shadow's queues of started activities and services, from the latest dialog, or
 * from private WaveLoadingView fields through reflection. Counters on EnterPin and
 * StopBatteryFullAlarm, the static SplashScreen.editor and the overlay permission outlive a single
 * test, so resetStatics clears them first. The review tests set one counter before opening to pick
 * a review branch.
 */
package com.norlafen.charger.removal.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.norlafen.charger.removal.alarm.activities.ActivityHandsFree;
import com.norlafen.charger.removal.alarm.activities.ChargerAntiTheft;
import com.norlafen.charger.removal.alarm.activities.EnterPin;
import com.norlafen.charger.removal.alarm.activities.FrontActivity;
import com.norlafen.charger.removal.alarm.activities.FullBatteryAlarm;
import com.norlafen.charger.removal.alarm.activities.RateUsAct;
import com.norlafen.charger.removal.alarm.activities.SplashScreen;
import com.norlafen.charger.removal.alarm.activities.StopBatteryFullAlarm;
import com.norlafen.charger.removal.alarm.services.ChargerDetectService;
import com.norlafen.charger.removal.alarm.services.notiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import me.itangqi.waveloadingview.WaveLoadingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 to 6 and 8: the main screen, its feature cards, its drawer and the review request. */
@RunWith(RobolectricTestRunner.class)
public class FrontActivityTest {

    /**
     * The exact address the rating dialog's positive button must open; it ends in the app's
     * package name, so it changes if the package does.
     */
    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=com.norlafen.charger.removal.alarm";

    /**
     * Runs before every test because companion values persist across tests in one JVM.
     */
    @Before
    public void resetStatics() {
        // An unlockState or alarmDismissed left at 1 would make the next opened screen start the
        // review path, and tests that assert no dialog would then fail.
        EnterPin.Companion.setUnlockState(0);
        StopBatteryFullAlarm.Companion.setAlarmDismissed(0);
        SplashScreen.editor = null;
        // With overlay permission off, a card click shows the permission dialog unless a test
        // turns the permission on first.
        ShadowSettings.setCanDrawOverlays(false);
    }

    /**
     * The battery state is handed to TestSupport.battery before setup(), so it is in place when
     * the activity is created; idle() then runs posted work before the caller asserts.
     */
    private static FrontActivity open(int level) {
        TestSupport.battery(level, 0);
        FrontActivity activity = Robolectric.buildActivity(FrontActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Each call takes one intent off the started-activity queue, so calls must follow the order of
     * starts; an empty queue makes this throw NullPointerException rather than fail an assertion.
     */
    private static String nextStartedClass() {
        return app().getNextStartedActivity().getComponent().getClassName();
    }

    /** The wave stand-in keeps what the screen set in private fields; read them back. */
    private static Object wave(Activity activity, String field) throws Exception {
        // The field names must match WaveLoadingView's private fields exactly, or getDeclaredField
        // throws NoSuchFieldException; setAccessible is needed because they are private.
        Field f = WaveLoadingView.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(activity.findViewById(R.id.waveLoadingView));
    }

    private static int waveColour(Activity activity) throws Exception {
        return ((Paint) wave(activity, "wavePaint")).getColor();
    }

    private static Set<String> startedServices() {
        Set<String> names = new HashSet<>();
        // getNextStartedService removes each intent it returns, so the loop empties the queue; a
        // service started twice collapses into one name in the set.
        for (Intent i = app().getNextStartedService(); i != null; i = app().getNextStartedService()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void mainScreenShowsTheBatteryAndStartsItsServices() throws Exception {
        // At level 45 the gauge reads "45%" and uses the yellow band; the temperature and health
        // text come from the battery state TestSupport.battery supplies.
        FrontActivity activity = open(45);
        assertEquals("45%", wave(activity, "centerTitle"));
        assertEquals(Color.parseColor("#F3DA03"), waveColour(activity));
        assertEquals("31.2 °C", ((TextView) activity.findViewById(R.id.btryTempTxt)).getText().toString());
        assertEquals("Good", ((TextView) activity.findViewById(R.id.btryHealth)).getText().toString());
        SharedPreferences prefs = TestSupport.prefs();
        // On a first start the screen writes all five of these keys as true; the spellings must
        // match the activity's keys exactly.
        for (String key : new String[] {"mannualOnOff", "Is_First_Time_Services_Act", "is_CHARGE_FULL_NOTI",
                "isflashenabled", "isflashenabledfullbatteryalarm"}) {
            assertTrue(key, prefs.getBoolean(key, false));
        }
        // The reminder service notiService stays off on a first start because
        // isnotificationenabled was never set.
        Set<String> services = startedServices();
        assertTrue(services.contains(ChargerDetectService.class.getName()));
        assertFalse(services.contains(notiService.class.getName()));

        // Back opens the exit dialog instead of finishing; its cancel button dismisses it and
        // leaves the activity running.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.cancel_btn).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void waveColourFollowsTheLevelBands() throws Exception {
        // Taken with level 45 above: 50 gives green, 45 gives yellow and 19 gives red, so the
        // green band starts somewhere from 46 to 50.
        assertEquals(Color.parseColor("#20FF00"), waveColour(open(50)));
        assertEquals(Color.parseColor("#FD0303"), waveColour(open(19)));
    }

    @Test
    public void healthTextFollowsTheBatteryBroadcast() {
        FrontActivity activity = open(60);
        TextView health = activity.findViewById(R.id.btryHealth);
        int[] states = {BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_HEALTH_COLD,
                BatteryManager.BATTERY_HEALTH_DEAD};
        String[] words = {"Overheat", "Cold", "Dead"};
        for (int i = 0; i < states.length; i++) {
            // EXTRA_TEMPERATURE is in tenths of a degree, so 405 is shown as "40.5 °C"; each
            // broadcast also swaps the health word.
            TestSupport.context().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_HEALTH, states[i])
                    .putExtra(BatteryManager.EXTRA_TEMPERATURE, 405));
            // idle() lets the screen's battery receiver handle the broadcast before the text is
            // read.
            TestSupport.idle();
            assertEquals(words[i], health.getText().toString());
        }
        assertEquals("40.5 °C", ((TextView) activity.findViewById(R.id.btryTempTxt)).getText().toString());
    }

    @Test
    public void laterStartsKeepTheSettingsAndStartTheReminderWhenEnabled() {
        // Is_First_Time_Services_Act already true marks a later start, so the screen keeps
        // mannualOnOff false and writes no isflashenabled; isnotificationenabled true makes it
        // start notiService as well as ChargerDetectService.
        TestSupport.prefs().edit().putBoolean("Is_First_Time_Services_Act", true)
                .putBoolean("mannualOnOff", false).putBoolean("isnotificationenabled", true).commit();
        open(80);
        assertFalse(TestSupport.prefs().getBoolean("mannualOnOff", true));
        assertFalse(TestSupport.prefs().contains("isflashenabled"));
        Set<String> services = startedServices();
        assertTrue(services.contains(notiService.class.getName()));
        assertTrue(services.contains(ChargerDetectService.class.getName()));
    }

    @Test
    public void cardWithoutOverlayPermissionAsksThenOpensTheFeature() {
        FrontActivity activity = open(70);
        // Without overlay permission the card shows an alert; its positive button opens the
        // overlay settings page for this package ("package:" plus the package name).
        activity.findViewById(R.id.antiTheftBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent settings = app().getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());

        // Permission is granted before the result comes back, so RESULT_OK from the settings page
        // goes straight on to ChargerAntiTheft.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(ChargerAntiTheft.class.getName(), nextStartedClass());
    }

    @Test
    public void overlayRefusedOpensNothing() {
        FrontActivity activity = open(70);
        // The refused path: the settings page returns RESULT_CANCELED with permission still off,
        // and nothing is started.
        activity.findViewById(R.id.fullBatteryBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent settings = app().getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(app().getNextStartedActivity());

        activity.findViewById(R.id.antiTheftBtn).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses the permission alert; no settings page or feature is
        // opened.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void cardsOpenTheirFeaturesWithOverlayPermission() {
        // Permission is on before the screen opens, so every card opens its feature directly and
        // no alert dialog is ever built.
        ShadowSettings.setCanDrawOverlays(true);
        FrontActivity activity = open(70);
        activity.findViewById(R.id.fullBatteryBtn).performClick();
        assertEquals(FullBatteryAlarm.class.getName(), nextStartedClass());
        activity.findViewById(R.id.antiTheftBtn).performClick();
        assertEquals(ChargerAntiTheft.class.getName(), nextStartedClass());
        activity.findViewById(R.id.handsfreeremoval).performClick();
        assertEquals(ActivityHandsFree.class.getName(), nextStartedClass());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void drawerOpensRateUsTheStoreAndTheExitDialog() {
        FrontActivity activity = open(70);
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs a drawer item as if it were tapped; "more apps" opens a
        // VIEW intent on the developer's store page, and "exit" shows the same exit dialog as
        // back.
        drawer.getMenu().performIdentifierAction(R.id.rateusdrawer, 0);
        assertEquals(RateUsAct.class.getName(), nextStartedClass());
        drawer.getMenu().performIdentifierAction(R.id.moreappsdrawer, 0);
        Intent store = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        drawer.getMenu().performIdentifierAction(R.id.exitdrawer, 0);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.ok_btn));
    }

    @Test
    public void languagePickedInTheDrawerIsStoredAndApplied() {
        // The launcher's splash runs first in the app's process and opens the language file.
        Robolectric.buildActivity(SplashScreen.class).setup();
        // idle() lets the splash screen finish its posted work before the main screen opens.
        TestSupport.idle();
        FrontActivity activity = open(70);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.languagedrawer, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The picker first marks position 17; choosing 59 and confirming stores "es" and "Spanish"
        // with 59 in both MySharedPref and Languages.
        assertEquals(17, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(59);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        for (String file : new String[] {"MySharedPref", "Languages"}) {
            SharedPreferences prefs = TestSupport.context().getSharedPreferences(file, Context.MODE_PRIVATE);
            assertEquals(file, "es", prefs.getString("languageCode", null));
            assertEquals(file, "Spanish", prefs.getString("languageName", null));
            assertEquals(file, 59, prefs.getInt("checkedItem", -1));
        }
        // After the language is applied the screen uses the Spanish locale, starts a new
        // FrontActivity and finishes itself, so the choice shows on a fresh screen.
        assertEquals("es", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(FrontActivity.class.getName(), nextStartedClass());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockAsksForAReviewAndFallsBackToTheRatingDialog() {
        // unlockState 1 triggers the review path; with no store package installed it shows the
        // rating dialog titled with the app name and resets the counter to 0, so the dialog
        // appears once.
        EnterPin.Companion.setUnlockState(1);
        FrontActivity activity = open(70);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals(0, EnterPin.Companion.getUnlockState());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent store = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
    }

    @Test
    public void reviewIsAskedOnlyAfterAnUnlockOrAStoppedAlarm() {
        // With both counters at 0 the screen creates no review manager and shows no dialog.
        assertNull(open(70).reviewManager);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the Play Store present the review flow runs and no rating dialog shows.
        PackageInfo store = new PackageInfo();
        // Installing a package named com.android.vending is enough for the screen to use the
        // in-app review flow instead of the rating dialog.
        store.packageName = "com.android.vending";
        shadowOf(TestSupport.context().getPackageManager()).installPackage(store);
        // alarmDismissed 1 triggers the review path, and the screen resets it to 0 after use.
        StopBatteryFullAlarm.Companion.setAlarmDismissed(1);
        assertNotNull(open(70).reviewManager);
        assertEquals(0, StopBatteryFullAlarm.Companion.getAlarmDismissed());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

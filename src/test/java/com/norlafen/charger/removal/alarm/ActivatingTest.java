/*
 * Tests ActivatingActivity through Robolectric: each test builds the screen from an intent whose
 * extras name an alarm, reads the title and message TextViews, then clicks a button and checks
 * what was started and whether the screen is finishing. open() builds and text() reads, and every
 * test builds fresh activities, so no screen is shared between cases.
 */
package com.norlafen.charger.removal.alarm;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norlafen.charger.removal.alarm.activities.ActivatingActivity;
import com.norlafen.charger.removal.alarm.activities.FrontActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the activation screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivatingTest {

    /**
     * Each extra uses the same string as key and value, so only the key's presence matters to the
     * screen. With no arguments the intent carries no extras at all.
     */
    private static ActivatingActivity open(String... extras) {
        Intent intent = new Intent(TestSupport.context(), ActivatingActivity.class);
        for (String extra : extras) {
            intent.putExtra(extra, extra);
        }
        // setup() takes the activity through create, start and resume, so its views exist and its
        // click listeners are set before the tests use them.
        return Robolectric.buildActivity(ActivatingActivity.class, intent).setup().get();
    }

    private static String text(ActivatingActivity activity, int id) {
        // The cast fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void namesTheHandsFreeAlarmAndHomeOpensFrontActivity() {
        ActivatingActivity activity = open("handsfree_activation");
        assertEquals("Hands-free Removal", text(activity, R.id.pagetitle));
        assertEquals("Hands-free removal alarm activated", text(activity, R.id.activated));

        activity.findViewById(R.id.btn_home_activatedscreeen).performClick();

        // The click must have started something: a null intent here would fail on getComponent()
        // before the assertion runs.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrontActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachExtraNamesItsAlarmAndTheLastMatchWins() {
        ActivatingActivity charger = open("ChargerAlertActivation");
        assertEquals("Charger Alarm", text(charger, R.id.pagetitle));
        assertEquals("Charger removal alarm activated", text(charger, R.id.activated));

        ActivatingActivity full = open("FullbatteryAlarm");
        assertEquals("Activate Full Battery Alarm", text(full, R.id.pagetitle));
        assertEquals("Full battery alarm activated", text(full, R.id.activated));

        // With no matching extra, both texts are expected to stay empty.
        ActivatingActivity none = open();
        assertEquals("", text(none, R.id.pagetitle));
        assertEquals("", text(none, R.id.activated));

        // Both keys are present, and the expected message is the full-battery one, so that key
        // takes precedence over the charger key.
        ActivatingActivity several = open("ChargerAlertActivation", "FullbatteryAlarm");
        assertEquals("Full battery alarm activated", text(several, R.id.activated));
    }

    @Test
    public void backButtonAndBackImageCloseTheScreen() {
        for (int id : new int[] {R.id.btn_activatedscreeen, R.id.btnBack}) {
            // A fresh activity per id, because the first click already finishes the screen it was
            // made on.
            ActivatingActivity activity = open("ChargerAlertActivation");
            View back = activity.findViewById(id);
            back.performClick();
            assertTrue(activity.isFinishing());
            // Unlike the home button, going back must start no other screen.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
    }
}

package com.norlafen.charger.removal.alarm;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlafen.charger.removal.alarm.activities.RateUsAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the rate-us screen. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    private static RateUsAct open() {
        return Robolectric.buildActivity(RateUsAct.class).setup().get();
    }

    private static void rate(RateUsAct screen, float stars) {
        ((RatingBar) screen.findViewById(R.id.ratingView)).setRating(stars);
    }

    private static String word(RateUsAct screen) {
        return ((TextView) screen.findViewById(R.id.smileTV)).getText().toString();
    }

    private static int smiley(RateUsAct screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.smileIV)).getDrawable()).getCreatedFromResId();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fiveStarsShowGreatAndOpenTheStorePage() {
        RateUsAct screen = open();
        rate(screen, 5f);
        assertEquals("Great", word(screen));
        assertEquals(R.drawable.great, smiley(screen));
        screen.findViewById(R.id.rateUs_btn).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.norlafen.charger.removal.alarm",
                store.getDataString());
    }

    @Test
    public void eachStarCountHasItsSmileyAndWord() {
        RateUsAct screen = open();
        int[] icons = {R.drawable.terrible, R.drawable.bad, R.drawable.oky, R.drawable.good};
        String[] words = {"Terrible", "Bad", "Okay", "Good"};
        for (int stars = 1; stars <= 4; stars++) {
            rate(screen, stars);
            assertEquals(words[stars - 1], word(screen));
            assertEquals(icons[stars - 1], smiley(screen));
        }
        // No stars is raised back to one.
        rate(screen, 0f);
        assertEquals(1f, ((RatingBar) screen.findViewById(R.id.ratingView)).getRating(), 0f);
        assertEquals("Terrible", word(screen));
    }

    @Test
    public void fourStarsOrFewerSendAnEmailWithTheRating() {
        RateUsAct screen = open();
        rate(screen, 4f);
        screen.findViewById(R.id.rateUs_btn).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(": 4.0"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("4.0"));
    }

    @Test
    public void notNowAndBackCloseTheScreen() {
        for (int button : new int[] {R.id.btnNotNow, R.id.backBtnRU}) {
            RateUsAct screen = open();
            screen.findViewById(button).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}

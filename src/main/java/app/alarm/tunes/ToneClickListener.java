/*
 * Handles a tap on one of the six tone radios in AlarmTunesDialog by recording the tone number,
 * index plus one, as the dialog's checkedNumber and previewing the matching raw sound through
 * playTone.
 */
package app.alarm.tunes;

import android.view.View;

import com.norlafen.charger.removal.alarm.R;

public final class ToneClickListener implements View.OnClickListener {
    public final int               index;

    /**
     * Must be an AlarmTunesDialog, because every branch casts it.
     */
    public final Object            owner;

    @Override
    public final void onClick(View v) {
        // For example, index 3 from radio4 stores 4 and plays alarm_sound1; Select later saves
        // that number, and onCreateDialog uses it to check radio4 again.
        if (0 == index) {
            AlarmTunesDialog dialog = (AlarmTunesDialog) this.owner;
            dialog.checkedNumber = 1;
            ((AlarmTunesDialog) this.owner).playTone(R.raw.alarm_2_cr);
        }
        else if (1 == index) {
            ((AlarmTunesDialog) this.owner).checkedNumber = 2;
            ((AlarmTunesDialog) this.owner).playTone(R.raw.alarm_3_cr);
        }
        else if (2 == index) {
            ((AlarmTunesDialog) this.owner).checkedNumber = 3;
            ((AlarmTunesDialog) this.owner).playTone(R.raw.alarm_4_cr);
        }
        else if (3 == index) {
            ((AlarmTunesDialog) this.owner).checkedNumber = 4;
            ((AlarmTunesDialog) this.owner).playTone(R.raw.alarm_sound1);
        }
        else if (4 == index) {
            ((AlarmTunesDialog) this.owner).checkedNumber = 5;
            ((AlarmTunesDialog) this.owner).playTone(R.raw.alarm_sound2);
        }
        else if (5 == index) {
            ((AlarmTunesDialog) this.owner).checkedNumber = 6;
            ((AlarmTunesDialog) this.owner).playTone(R.raw.alarm_sound3);
        }
        else {
            // An index outside 0 to 5 throws NullPointerException.
            throw null;
        }
    }

    public ToneClickListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }
}

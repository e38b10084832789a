package app.ads;

import android.content.DialogInterface;

import com.norlafen.charger.removal.alarm.activities.FrontActivity;
import com.norlafen.charger.removal.alarm.activities.RateUsAct;

/**
 * Positive button of the rating dialog: opens the app's store page, as RateUsAct does.
 */
public final class RateClickListener implements DialogInterface.OnClickListener {

    public final FrontActivity activity;

    public RateClickListener(FrontActivity frontActivity) {
        activity = frontActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        RateUsAct.openStorePage(activity);
    }
}

/*
 * Listens for headset plug broadcasts: unplugging opens the EnterPin screen unless
 * EnterPin.lockActive is already set, and plugging back in clears that flag and calls
 * Fshandfree.releaseMediaPlayer.
 */
package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlafen.charger.removal.alarm.activities.EnterPin;
import com.norlafen.charger.removal.alarm.services.Fshandfree;

import kotlin.jvm.internal.Intrinsics;

public final class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String plugAction = "android.intent.action.HEADSET_PLUG";
        // A null intent gives a null action, which fails the comparison, so nothing happens.
        String action = intent != null ? intent.getAction() : null;
        if (Intrinsics.areEqual(plugAction,action)) {
            // State 0: headset unplugged, ask for the PIN
            int state = intent.getIntExtra("state", -1);
            // A missing state extra yields -1, which matches neither check; the PIN screen opens
            // only while EnterPin.lockActive is false.
            if (state == 0 && ! EnterPin.lockActive) {

                Intent pinIntent = new Intent(context, EnterPin.class);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's context.
                pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (context != null) {
                  context.startActivity(pinIntent);
                }
            }

            // State 1: headset plugged back in
            if (intent.getIntExtra("state", -1) == 1) {
                // Clearing the flag lets the next unplug open EnterPin again.
                EnterPin.lockActive = false;

                Fshandfree.releaseMediaPlayer();
            }
        }


    }
}

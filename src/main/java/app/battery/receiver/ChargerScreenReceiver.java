/*
 * On power-connected it closes FrontActivity's battery dialog, stops EnterPin's static alarm
 * player if it is playing, and brings up FrontActivity as a fresh task. On power-disconnected it
 * opens EnterPin as a fresh task.
 */
package app.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.norlafen.charger.removal.alarm.activities.EnterPin;
import com.norlafen.charger.removal.alarm.activities.FrontActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ChargerScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is tolerated here and skips this branch.
        if (Intrinsics.areEqual(intent == null ? null : intent.getAction(), "android.intent.action.ACTION_POWER_CONNECTED")) {
            FrontActivity.dismissBatteryDialog();
            MediaPlayer mediaPlayer = EnterPin.alarmPlayer;
            if (mediaPlayer != null) {
                Intrinsics.checkNotNull(mediaPlayer);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }

            Intent intent1 = new Intent(context, FrontActivity.class);
            // NEW_TASK is required when starting an activity from a receiver context; with
            // CLEAR_TASK, the existing task's activities are finished first.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                Intrinsics.checkNotNull(context);
                context.startActivity(intent1);
            } catch (NullPointerException unused2) {
            }
        }
        // A null intent that passed the first check throws here.
        Intrinsics.checkNotNull(intent);
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.ACTION_POWER_DISCONNECTED")) {
            Intent intent2 = new Intent(context, EnterPin.class);
            // Same flags as above, so EnterPin replaces whatever task was showing.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                Intrinsics.checkNotNull(context);
                context.startActivity(intent2);
            } catch (NullPointerException unused3) {
            }
        }
    }
}

/*
 * Broadcast receiver for charger state. On power-connected it closes FrontActivity's battery
 * dialog and starts ChargingService if either "is_CHARGE_FULL" or "is_CHARGE_FULL_NOTI" is true.
 * Then, for any action, it checks "is_Anti_Theft2": when that flag is true it starts
 * PluginControlService, writes the flag back as true and ticks ChargerAntiTheft's static
 * activateSwitch. All flags are read from the private preferences file
 * "com.norlafen.charger.removal.alarm".
 */
package app.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import app.ads2.PreferenceUtils;

import com.norlafen.charger.removal.alarm.activities.ChargerAntiTheft;
import com.norlafen.charger.removal.alarm.activities.FrontActivity;
import com.norlafen.charger.removal.alarm.services.ChargingService;
import com.norlafen.charger.removal.alarm.services.PluginControlService;

import kotlin.jvm.internal.Intrinsics;

public final class ChargeStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent throws here, before any preference is read.
        Intrinsics.checkNotNull(intent);
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.ACTION_POWER_CONNECTED")) {
            FrontActivity.dismissBatteryDialog();

            // A null context yields null, which areEqual treats as not TRUE, so no service starts.
            Boolean is_CHARGE_FULL = context == null ? null : Boolean.valueOf(context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getBoolean("is_CHARGE_FULL", false));
            if (Intrinsics.areEqual(is_CHARGE_FULL, Boolean.TRUE) || Intrinsics.areEqual(context == null ? null : Boolean.valueOf(context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getBoolean("is_CHARGE_FULL_NOTI", false)), Boolean.TRUE)) {
                Intent intent1 = new Intent(context, ChargingService.class);
                try {
                    // A true flag could only be read from a non-null context, so this check passes
                    // here.
                    Intrinsics.checkNotNull(context);
                    context.startService(intent1);
                } catch (NullPointerException unused) {
                }
            }
        }

        // This check sits outside the power-connected branch, so it runs for every action the
        // receiver gets, including disconnection.
        Boolean is_Anti_Theft = context == null ? null : Boolean.valueOf(context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getBoolean("is_Anti_Theft2", false));
        if (Intrinsics.areEqual(is_Anti_Theft, Boolean.TRUE)) {
            Intent intent2 = new Intent(context, PluginControlService.class);
            try {
                Intrinsics.checkNotNull(context);
                context.startService(intent2);
            } catch (NullPointerException unused2) {
            }
            // Writes back the same true value that was just read.
            PreferenceUtils.saveBoolean(context, "is_Anti_Theft2", Boolean.TRUE);
            try {
                SwitchCompat activateswitch = ChargerAntiTheft.activateSwitch;
                // A null static switch raises an exception that the catch below absorbs, so the
                // broadcast still completes without ticking anything.
                if (activateswitch == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activateswitch");
                    throw null;
                }
                activateswitch.setChecked(true);
            } catch (Exception unused3) {
            }
        }
    }
}

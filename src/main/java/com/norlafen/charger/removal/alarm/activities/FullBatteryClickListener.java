/*
 * Handles clicks on the full-battery screen by a fixed action code and logs a FirebaseAnalytics
 * event before it navigates: 0 logs BackArrowFullBattAlarm and runs back handling, and 1 logs
 * AlarmBtnFullBattAlarm and opens FullBatterySettings.
 */
package com.norlafen.charger.removal.alarm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

public final class FullBatteryClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public FullBatteryClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i2 = this.action;
        if (i2 != 0) {
            if (i2 == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("AlarmBtnFullBattAlarm", "alarmbtnfullbattalarm");
                FirebaseAnalytics analytics = ((FullBatteryAlarm) this.target).analytics;
                // If the target's analytics field is null, this throws before the event is logged
                // or the settings screen opens.
                Intrinsics.checkNotNull(analytics);
                analytics.logEvent("AlarmBtnFullBattAlarm", bundle);
                ((FullBatteryAlarm) this.target).startActivity(new Intent((FullBatteryAlarm) this.target, FullBatterySettings.class));
                return;
            }
            // Codes other than 0 and 1 throw a NullPointerException.
            throw null;
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("BackArrowFullBattAlarm", "backarrowfullbattalarm");
        FirebaseAnalytics analytics2 = ((FullBatteryAlarm) this.target).analytics;
        // The event is logged before navigating back, so a null analytics field stops the back
        // action entirely.
        Intrinsics.checkNotNull(analytics2);
        analytics2.logEvent("BackArrowFullBattAlarm", bundle2);
        ((FullBatteryAlarm) this.target).getOnBackPressedDispatcher().onBackPressed();
    }
}

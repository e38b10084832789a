/*
 * Handles clicks on the anti-theft screen by a fixed action code: 0 runs the back-press
 * dispatcher, and 1 opens ChargerAlarmSettings without finishing the current screen.
 */
package com.norlafen.charger.removal.alarm.activities;

import android.content.Intent;
import android.view.View;

public final class ChargerClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ChargerClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i != 0) {
            if (i == 1) {
                ((ChargerAntiTheft) this.target).startActivity(new Intent((ChargerAntiTheft) this.target, ChargerAlarmSettings.class));
                return;
            }
            // Any other action code throws a NullPointerException when clicked.
            throw null;
        } else {
            ((ChargerAntiTheft) this.target).getOnBackPressedDispatcher().onBackPressed();
        }
    }
}

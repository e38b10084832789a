/*
 * Routes clicks on the activation screen by an action code fixed at construction: 0 opens
 * FrontActivity and finishes the screen so it leaves the back stack, while 1 and 2 both trigger
 * back handling.
 */
package com.norlafen.charger.removal.alarm.activities;

import android.content.Intent;
import android.view.View;

public final class ActivatingClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActivatingClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    // Any code other than 0, 1 or 2 throws a NullPointerException on click.
                    throw null;
                }
                ((ActivatingActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            ((ActivatingActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
            return;
        }
        ((ActivatingActivity) this.target).startActivity(new Intent((ActivatingActivity) this.target, FrontActivity.class));
        ((ActivatingActivity) this.target).finish();
    }
}

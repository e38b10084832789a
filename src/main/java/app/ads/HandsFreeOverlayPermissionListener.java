/*
 * Dialog button handler that opens the system overlay-permission settings through
 * ActivityHandsFree's permissionLauncher, so that activity receives the result. The intent carries
 * no package URI, so the settings screen is not narrowed to this app's entry.
 */
package app.ads;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.norlafen.charger.removal.alarm.activities.ActivityHandsFree;

import kotlin.jvm.internal.Intrinsics;

public final class HandsFreeOverlayPermissionListener implements DialogInterface.OnClickListener {
    public final ActivityHandsFree activity;

    public HandsFreeOverlayPermissionListener(ActivityHandsFree context) {
        this.activity = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        Intent localIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        ActivityResultLauncher<Intent> launcher = this.activity.permissionLauncher;
        // Throws if the activity has not set its permissionLauncher, and then no settings screen
        // opens.
        Intrinsics.checkNotNull(launcher);
        launcher.launch(localIntent);
    }
}

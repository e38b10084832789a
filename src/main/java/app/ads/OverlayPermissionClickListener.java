/*
 * When its dialog button is pressed, opens the system screen for this app's draw-over-other-apps
 * permission through FrontActivity's overlayLauncherFullBattery, so the outcome returns to that
 * launcher's callback.
 */
package app.ads;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norlafen.charger.removal.alarm.activities.FrontActivity;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {

    public final FrontActivity activity;

    public OverlayPermissionClickListener(FrontActivity frontActivity) {
        activity = frontActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        // The URI is package: followed by the app's package name, which narrows the settings
        // screen to this app.
        intent.setData(Uri.parse(new StringBuilder("package:")
                .append(activity.getPackageName())
                .toString()));
        activity.overlayLauncherFullBattery.launch(intent, null);
    }
}

/*
 * Dialog button handler on FrontActivity that opens the system "display over other apps" settings
 * for this package. It launches the settings screen through the activity's
 * overlayLauncherAntiTheft, so the activity receives the result when the user returns.
 */
package app.ads;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norlafen.charger.removal.alarm.activities.FrontActivity;

public final class FrontOverlayPermissionListener implements DialogInterface.OnClickListener {
    public final FrontActivity activity;

    public FrontOverlayPermissionListener(FrontActivity context) {
        super();
        this.activity = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent localIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        // The "package:" URI narrows the settings screen to this app's own entry.
        localIntent.setData(Uri.parse("package:" + this.activity.getPackageName()));
        // A null options argument launches without extra ActivityOptionsCompat.
        this.activity.overlayLauncherAntiTheft.launch(localIntent, null);
    }
}

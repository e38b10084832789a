package app.ads;

import android.content.DialogInterface;

import e.j.b.f_2;

/**
 * Closes the rating dialog with no further action.
 */
public final class NeutralDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        f_2.e(dialog, "dialog");
        dialog.dismiss();
    }
}

/*
 * Handles the three buttons of AlarmTunesDialog; the index given at construction chooses the
 * action, and the which argument is ignored. Each of the three actions first stops the dialog's
 * preview player through getMediaPlayer. Select saves the dialog's checkedNumber to the
 * "checked_number_for_anti_theft" preference and sets the ChargerAlarmSettings ringtone label from
 * that value. From Phone launches the system ringtone picker, and Cancel dismisses the dialog.
 */
package app.alarm.tunes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.TextView;

import com.norlafen.charger.removal.alarm.R;
import com.norlafen.charger.removal.alarm.activities.ChargerAlarmSettings;

public final class ButtonClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // owner is cast to AlarmTunesDialog in every branch, so any other owner type fails with
        // ClassCastException; onCreateDialog passes the indexes 0, 1 and 2.
        switch (this.index) {
            case 0:
                if(((AlarmTunesDialog)this.owner).getMediaPlayer() != null) {
                    ((AlarmTunesDialog)this.owner).getMediaPlayer().stop();
                }

                Context context = ((AlarmTunesDialog)this.owner).getContext();
                int checkedNumber = ((AlarmTunesDialog)this.owner).checkedNumber;
                if(context != null) {
                    // A remove followed by putInt for the same key in one editor leaves the new
                    // value stored. apply writes to disk in the background but updates the
                    // in-memory preferences at once, and the read below relies on that.
                    SharedPreferences.Editor editor = context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).edit();
                    editor.remove("checked_number_for_anti_theft");
                    editor.putInt("checked_number_for_anti_theft", checkedNumber);
                    editor.apply();
                }

                // The label is set from the value read back rather than from checkedNumber. With a
                // null context nothing is saved and the read gives 0.
                Context context2 =  ((AlarmTunesDialog)this.owner).getContext();
                int savedNumber = 0;
                if(context2 != null)
                    savedNumber = context2.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getInt("checked_number_for_anti_theft", 0);

                TextView label = ChargerAlarmSettings.ringtoneLabel;
                // Values 1 to 6 map to the six tone names in radio order; anything else, such as 0
                // or 1231, shows the same name as 1.
                if (savedNumber == 1) {
                    label.setText(R.string.emergencyString);
                } else if (savedNumber == 2) {
                    label.setText(R.string.fire_Brigade_String);
                } else if (savedNumber == 3) {
                    label.setText(R.string.warningalarmString);
                } else if (savedNumber == 4) {
                    label.setText(R.string.dangerString);
                } else if (savedNumber == 5) {
                    label.setText(R.string.policeOneneString);
                } else if (savedNumber == 6){
                    label.setText(R.string.policeTwoneString);
                } else {
                    label.setText(R.string.emergencyString);
                }

                break;

            case 1:
                if(((AlarmTunesDialog)this.owner).getMediaPlayer() != null) {
                    ((AlarmTunesDialog)this.owner).getMediaPlayer().stop();
                }

                AlarmTunesDialog alarmTunesDialog = (AlarmTunesDialog)this.owner;

                // The picker offers the default and silent entries and marks the system default
                // ringtone as the current choice.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                Uri currentTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentTone);
                // Started from the hosting activity with request code 164, so the picked ringtone
                // is delivered to that activity's onActivityResult and not to this dialog.
                alarmTunesDialog.requireActivity().startActivityForResult(intent, 164);
                break;
            case 2:
                if(((AlarmTunesDialog)this.owner).getMediaPlayer() != null) {
                    ((AlarmTunesDialog)this.owner).getMediaPlayer().stop();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            default:
                // An index outside 0 to 2 throws NullPointerException.
                throw null;
        }

    }
    public final int index;
    public final Object owner;
    public ButtonClickListener(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }
}

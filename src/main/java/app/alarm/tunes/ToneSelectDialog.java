/*
 * Shows a non-cancelable dialog of six bundled alarm tones for the battery-full alarm and plays a
 * preview each time a radio is clicked. The choice is stored as an int from 1 to 6 under the
 * shared-preferences key checked_number_for_battery_full. onCreateDialog builds the view, checks
 * the radio that matches the stored number, and wires one ButtonListener per dialog button and one
 * RadioClickListener per radio; each listener holds a fixed index and this dialog as owner. The
 * radio listeners set selectedTone and swap the shared mediaPlayer through playTone. The Select
 * button then saves selectedTone and refreshes the tone name shown by FullBatterySettings, and
 * onDestroy releases the player and the database that onCreateDialog opened.
 */
package app.alarm.tunes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.norlafen.charger.removal.alarm.R;
import com.norlafen.charger.removal.alarm.activities.FullBatterySettings;

public final class ToneSelectDialog extends DialogFragment {

    /**
     * Opened in onCreateDialog and closed in onDestroy; the field keeps the handle so it can be
     * closed later.
     */
    public SQLiteDatabase database;

    /**
     * Bound from the inflated layout in onCreateDialog and null until then, so no code may touch
     * these radios before the dialog is created.
     */
    public RadioButton firstRadio;
    public RadioButton secondRadio;
    public RadioButton thirdRadio;
    public RadioButton fourthRadio;
    public RadioButton fifthRadio;
    public RadioButton sixthRadio;
    /**
     * Starts as an unprepared player made in onCreateDialog, is replaced by each playTone call,
     * and is stopped by every dialog button.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Starts at 1, takes the saved tone whose radio is checked from preferences, and changes when
     * a radio is clicked. Select saves whatever it holds.
     */
    public int selectedTone=1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Creates the database file if it is absent, then the table, so later code can rely on
        // music_table existing.
        final SQLiteDatabase sqLiteDatabase = requireContext().openOrCreateDatabase("Music_db", Context.MODE_PRIVATE, null);
        database = sqLiteDatabase;
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS music_table(id TEXT,music TEXT);");
        mediaPlayer = new MediaPlayer();
        // requireArguments throws if the fragment was shown without arguments, so the caller must
        // supply a "title" string.
        String title = requireArguments().getString("title");

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(title);
        final Activity activity = requireActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.btryfll_tunes_dialog, null);
        alertDialogBuilder.setView(view);
        // With cancel disabled, back presses and outside taps do not close the dialog; only the
        // three buttons lead out, and each of them stops the preview first.
        alertDialogBuilder.setCancelable(false);
        final View radioGroupFind = view.findViewById(R.id.radioGroup);
        RadioGroup radioGroup = (RadioGroup) radioGroupFind;
        final View radio1Find = view.findViewById(R.id.radio1);
        firstRadio = (RadioButton) radio1Find;
        final View radio2Find = view.findViewById(R.id.radio2);
        secondRadio = (RadioButton) radio2Find;
        final View radio3Find = view.findViewById(R.id.radio3);
        thirdRadio = (RadioButton) radio3Find;
        final View radio4Find = view.findViewById(R.id.radio4);
        fourthRadio = (RadioButton) radio4Find;
        final View radio5Find = view.findViewById(R.id.radio5);
        fifthRadio = (RadioButton) radio5Find;
        final View radio6Find = view.findViewById(R.id.radio6);
        sixthRadio = (RadioButton) radio6Find;

        // Without a context the stored value stays 0 and falls to the else branch, which checks
        // the first radio.
        Context context = getContext();
        int savedTone = 0;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE);
            savedTone = prefs.getInt("checked_number_for_battery_full", 0);
        }
        // Maps the stored number to a radio: for example, 4 checks fourthRadio and sets
        // selectedTone to 4. Case 1 leaves selectedTone at its starting value of 1. Any number
        // outside 1 to 6 and 123, such as 0 on a first run, checks the first radio.
        if (savedTone == 1) {
            firstRadio.setChecked(true);
        } else if (savedTone == 2) {
            secondRadio.setChecked(true);
            selectedTone = 2;
        } else if (savedTone == 3) {
            thirdRadio.setChecked(true);
            selectedTone = 3;
        } else if (savedTone == 4) {
            fourthRadio.setChecked(true);
            selectedTone = 4;
        } else if (savedTone == 5) {
            fifthRadio.setChecked(true);
            selectedTone = 5;
        } else if (savedTone == 6) {
            sixthRadio.setChecked(true);
            selectedTone = 6;
        } else if (savedTone == 123) {
            // 123: none of the bundled tones is selected
            firstRadio.setChecked(false);
            secondRadio.setChecked(false);
            thirdRadio.setChecked(false);
            fourthRadio.setChecked(false);
            fifthRadio.setChecked(false);
            sixthRadio.setChecked(false);
        } else {
            firstRadio.setChecked(true);
        }
        // The index passed to each listener picks its branch in ButtonListener.onClick: 0 saves, 1
        // opens the system picker, 2 cancels.
        alertDialogBuilder.setPositiveButton("Select", new ButtonListener(0, this));
        alertDialogBuilder.setNeutralButton("From Phone", new ButtonListener(1, this));
        alertDialogBuilder.setNegativeButton("Cancel", new ButtonListener(2, this));
        // Index i here becomes tone i + 1 in RadioClickListener, so the radio order must match the
        // tone numbers saved to preferences.
        firstRadio.setOnClickListener(new ToneSelectDialog.RadioClickListener(0, this));
        secondRadio.setOnClickListener(new ToneSelectDialog.RadioClickListener(1, this));
        thirdRadio.setOnClickListener(new ToneSelectDialog.RadioClickListener(2, this));
        fourthRadio.setOnClickListener(new ToneSelectDialog.RadioClickListener(3, this));
        fifthRadio.setOnClickListener(new ToneSelectDialog.RadioClickListener(4, this));
        sixthRadio.setOnClickListener(new ToneSelectDialog.RadioClickListener(5, this));

        final AlertDialog alertDialog = alertDialogBuilder.create();
        return alertDialog;
    }

    /**
     * Read by ButtonListener so each button can stop whichever player playTone installed last.
     */
    public final MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /** Frees the preview player and the database handle that onCreateDialog opened. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (database != null) {
            database.close();
        }
    }

    /**
     * Stops and releases the previous player before replacing it, so two previews never play at
     * once.
     */
    public final void playTone(int sound) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
        }
        // MediaPlayer.create returns a player already prepared for the raw resource, so start can
        // follow directly.
        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), sound);
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.start();
    }

    /**
     * Handles all three dialog buttons in one class and picks the behaviour by index; owner is
     * cast to ToneSelectDialog on every use, so it must be that dialog.
     */
    public static final class ButtonListener implements DialogInterface.OnClickListener {
        public final int index;
        public final Object owner;

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            switch (this.index) {
                case 0:
                    // Stopping first keeps a preview from playing on after the choice is made.
                    if (((ToneSelectDialog) this.owner).getMediaPlayer() != null) {
                        ((ToneSelectDialog) this.owner).getMediaPlayer().stop();
                    }
                    Context context = ((ToneSelectDialog) this.owner).getContext();
                    int selectedTone = ((ToneSelectDialog) this.owner).selectedTone;

                    // Removing the key before putting it gives the same result as a put alone;
                    // apply writes to the in-memory preferences at once and to disk in the
                    // background.
                    if (context != null) {
                        SharedPreferences prefs = context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("checked_number_for_battery_full");
                        editor.putInt("checked_number_for_battery_full", selectedTone);
                        editor.apply();
                    }

                    // The read below sees the value just written, because apply updates the
                    // in-memory map before returning, so savedTone equals selectedTone whenever
                    // the context is present.
                    context = ((ToneSelectDialog) this.owner).getContext();
                    int savedTone = 0;
                    if (context != null) {
                        SharedPreferences prefs1 = context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE);
                        savedTone = prefs1.getInt("checked_number_for_battery_full", 0);
                    }
                    // Shows the saved tone's name in the settings screen through its static
                    // toneNameView: a saved 3 shows tone_threebf, and 6 shows dangerString. If the
                    // context is gone, savedTone stays 0 and the first tone's name is shown.
                    if (savedTone == 1) {
                        FullBatterySettings.toneNameView.setText(R.string.tone_onebf);
                    } else if (savedTone == 2) {
                        FullBatterySettings.toneNameView.setText(R.string.tone_twobf);
                    } else if (savedTone == 3) {
                        FullBatterySettings.toneNameView.setText(R.string.tone_threebf);
                    } else if (savedTone == 4) {
                        FullBatterySettings.toneNameView.setText(R.string.tone_fourbf);
                    } else if (savedTone == 5) {
                        FullBatterySettings.toneNameView.setText(R.string.tone_fivebf);
                    } else if (savedTone == 6) {
                        FullBatterySettings.toneNameView.setText(R.string.dangerString);
                    } else {
                        FullBatterySettings.toneNameView.setText(R.string.tone_onebf);
                    }
                    break;
                case 1:
                    if (((ToneSelectDialog) this.owner).getMediaPlayer() != null) {
                        ((ToneSelectDialog) this.owner).getMediaPlayer().stop();
                    }

                    // Let the user pick a ringtone from the phone
                    ToneSelectDialog dialogFragment = (ToneSelectDialog) this.owner;
                    // Opens the system ringtone chooser listing ringtones, offering the default
                    // and silent entries and marking the default ringtone as the current pick.
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                    Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, defaultUri);
                    // The result goes to the activity returned by requireActivity(), with request
                    // code 171, not to this dialog.
                    dialogFragment.requireActivity().startActivityForResult(intent, 171);
                    break;
                case 2:
                    if (((ToneSelectDialog) this.owner).getMediaPlayer() != null) {
                        ((ToneSelectDialog) this.owner).getMediaPlayer().stop();
                    }

                    // The dialog passed in is the one that owns the clicked button, so dismiss
                    // closes it without saving selectedTone.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                default:
                    throw null;
            }

        }

        public ButtonListener(int index, Object instance) {
            this.index = index;
            this.owner = instance;
        }
    }

    /**
     * Sets the owner's selectedTone to index + 1 and plays the matching raw tone; for example,
     * index 2 stores 3 and plays alarm_3_fb. Nothing is saved until Select is pressed.
     */
    public static final class RadioClickListener implements View.OnClickListener {
        public final int index;
        public final Object owner;

        @Override
        public final void onClick(View view) {
            switch (this.index) {
                case 0:
                    ((ToneSelectDialog) this.owner).selectedTone = 1;
                    ((ToneSelectDialog) this.owner).playTone(R.raw.alarm_1_fb);
                    break;
                case 1:
                    ((ToneSelectDialog) this.owner).selectedTone = 2;
                    ((ToneSelectDialog) this.owner).playTone(R.raw.alarm_2_fb);
                    break;
                case 2:
                    ((ToneSelectDialog) this.owner).selectedTone = 3;
                    ((ToneSelectDialog) this.owner).playTone(R.raw.alarm_3_fb);
                    break;
                case 3:
                    ((ToneSelectDialog) this.owner).selectedTone = 4;
                    ((ToneSelectDialog) this.owner).playTone(R.raw.alarm_4_fb);
                    break;
                case 4:
                    ((ToneSelectDialog) this.owner).selectedTone = 5;
                    ((ToneSelectDialog) this.owner).playTone(R.raw.alarm_5_fb);
                    break;
                case 5:
                    ((ToneSelectDialog) this.owner).selectedTone = 6;
                    ((ToneSelectDialog) this.owner).playTone(R.raw.alarm_6_fb);
                    break;
                default:
                    throw null;
            }

        }

        /**
         * index must be 0 to 5, the values onCreateDialog passes, and instance must be the owning
         * ToneSelectDialog.
         */
        public RadioClickListener(int index, Object instance) {
            this.index = index;
            this.owner = instance;
        }
    }
}

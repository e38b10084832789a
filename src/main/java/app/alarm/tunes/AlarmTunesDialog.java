/*
 * Shows a dialog that the user cannot cancel, offering six built-in alarm tones to preview, with
 * Select, From Phone and Cancel buttons. onCreateDialog inflates the layout and restores the radio
 * check from the "checked_number_for_anti_theft" preference. It then wires a ToneClickListener to
 * each radio and a ButtonClickListener to each dialog button. The listeners share state through
 * this fragment: tapping a tone sets checkedNumber and calls playTone, and Select later writes
 * checkedNumber back to the same preference. onCreateDialog must run before playTone or
 * getMediaPlayer, because it creates the first player that those methods use.
 */
package app.alarm.tunes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.norlafen.charger.removal.alarm.R;

import kotlin.jvm.internal.Intrinsics;

public final class AlarmTunesDialog extends DialogFragment {
  /**
   * Filled from the inflated layout in onCreateDialog; radioN stands for tone number N, the same
   * number held in checkedNumber and in the stored preference.
   */
  public RadioButton radio1;
  public RadioButton radio2;
  public RadioButton radio3;
  public RadioButton radio4;
  public RadioButton radio5;
  public RadioButton radio6;
  /**
   * Starts as an empty player in onCreateDialog and is replaced on every playTone call.
   */
  public MediaPlayer mediaPlayer;

  /**
   * Gives callers either a non-null player or an UninitializedPropertyAccessException when
   * onCreateDialog has not yet created one; ButtonClickListener stops playback through this getter
   * before each button action.
   */
  public final MediaPlayer getMediaPlayer() {
    MediaPlayer player = this.mediaPlayer;
    if (player == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mediaPlayer");
      throw null;
    }
    return player;
  }

  /**
   * Stops and releases the current player before creating the next one, so tapping a second tone
   * does not leave the first one sounding. tone is a raw resource id.
   */
  public final void playTone(int tone) {
    // Calling playTone before onCreateDialog has created a player throws here, before anything is
    // stopped or released.
    if (mediaPlayer == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mediaPlayer");
      throw null;
    }
    mediaPlayer.stop();
    mediaPlayer.release();

    // MediaPlayer.create returns an already prepared player for the raw resource, so start can
    // follow at once; create returns null on failure, and the check below then throws instead of
    // storing null.
    MediaPlayer player = MediaPlayer.create(getContext(), tone);
    Intrinsics.checkNotNullExpressionValue(player, "MediaPlayer.create(context, tone)");
    mediaPlayer = player;
    mediaPlayer.start();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Gives the first playTone call a player to stop and release, and lets the buttons call
    // getMediaPlayer before any tone has been tapped.
    this.mediaPlayer = new MediaPlayer();
    // requireArguments throws when the fragment was built without an arguments bundle, as
    // newInstance always supplies one; a bundle without "title" gives a null title.
    String title = this.requireArguments().getString("title");
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getActivity());
    alertDialogBuilder.setTitle(title);
    Activity activity = this.requireActivity();
    Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
    LayoutInflater layoutInflater = activity.getLayoutInflater();
    Intrinsics.checkNotNullExpressionValue(layoutInflater, "requireActivity().layoutInflater");
    // Inflated with a null parent because the AlertDialog supplies the container through setView.
    android.view.View view = layoutInflater.inflate(R.layout.alarm_tunes_dialog, null);
    alertDialogBuilder.setView(view);
    // Back presses and taps outside the dialog do not close it, so the user leaves through the
    // buttons, and each button stops the preview first.
    alertDialogBuilder.setCancelable(false);
    // Each lookup is checked for null before the cast, so a layout that lacks one of these ids
    // fails here with an exception instead of failing later in a listener.
    View findViewById = view.findViewById(R.id.radioGroup);
    Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.radioGroup)");
    RadioGroup radioGroup = (RadioGroup) findViewById;
    findViewById = view.findViewById(R.id.radio1);
    Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.radio1)");
    this.radio1 = (RadioButton) findViewById;
    findViewById = view.findViewById(R.id.radio2);
    Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.radio2)");
    this.radio2 = (RadioButton) findViewById;
    findViewById = view.findViewById(R.id.radio3);
    Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.radio3)");
    this.radio3 = (RadioButton) findViewById;
    findViewById = view.findViewById(R.id.radio4);
    Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.radio4)");
    this.radio4 = (RadioButton) findViewById;
    findViewById = view.findViewById(R.id.radio5);
    Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.radio5)");
    this.radio5 = (RadioButton) findViewById;
    findViewById = view.findViewById(R.id.radio6);
    Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.radio6)");
    this.radio6 = (RadioButton) findViewById;

    // Restore the saved tone selection; 1231 leaves every tone unchecked
    RadioButton button;
    Context context = getContext();
    // Each branch reads the preference again and compares it with one value; 1 through 6 check the
    // matching radio and set checkedNumber to that value, and a null context reads as 0. For
    // example, a stored 4 fails the first three tests, checks radio4 and sets checkedNumber to 4.
    if ((context == null ? 0 : context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getInt("checked_number_for_anti_theft", 0)) == 1) {
      button = this.radio1;
      if (button == null) {
        Intrinsics.throwUninitializedPropertyAccessException("radio1");
        throw null;
      }

      button.setChecked(true);
      this.checkedNumber = 1;
    } else {
      context = getContext();

      if ((context == null ? 0 : context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getInt("checked_number_for_anti_theft", 0)) == 2) {
        button = this.radio2;
        if (button == null) {
          Intrinsics.throwUninitializedPropertyAccessException("radio2");
          throw null;
        }

        button.setChecked(true);
        this.checkedNumber = 2;
      } else {
        context = getContext();

        if ((context == null ? 0 : context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getInt("checked_number_for_anti_theft", 0)) == 3) {
          button = this.radio3;
          if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("radio3");
            throw null;
          }

          button.setChecked(true);
          this.checkedNumber = 3;
        } else {
          context = getContext();

          if ((context == null ? 0 : context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getInt("checked_number_for_anti_theft", 0)) == 4) {
            button = this.radio4;
            if (button == null) {
              Intrinsics.throwUninitializedPropertyAccessException("radio4");
              throw null;
            }

            button.setChecked(true);
            this.checkedNumber = 4;
          } else {
            context = getContext();

            if ((context == null ? 0 : context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getInt("checked_number_for_anti_theft", 0)) == 5) {
              button = this.radio5;
              if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("radio5");
                throw null;
              }

              button.setChecked(true);
              this.checkedNumber = 5;
            } else {
              context = getContext();

              if ((context == null ? 0 : context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getInt("checked_number_for_anti_theft", 0)) == 6) {
                button = this.radio6;
                if (button == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("radio6");
                  throw null;
                }

                button.setChecked(true);
                this.checkedNumber = 6;
              } else {
                context = getContext();

                // For this value all six radios are cleared and checkedNumber keeps whatever it
                // held, which is 0 for a newly created fragment.
                if ((context == null ? 0 : context.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getInt("checked_number_for_anti_theft", 0)) == 1231) {
                  button = this.radio1;
                  if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("radio1");
                    throw null;
                  }

                  button.setChecked(false);
                  button = this.radio2;
                  if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("radio2");
                    throw null;
                  }

                  button.setChecked(false);
                  button = this.radio3;
                  if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("radio3");
                    throw null;
                  }

                  button.setChecked(false);
                  button = this.radio4;
                  if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("radio4");
                    throw null;
                  }

                  button.setChecked(false);
                  button = this.radio5;
                  if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("radio5");
                    throw null;
                  }

                  button.setChecked(false);
                  button = this.radio6;
                  if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("radio6");
                    throw null;
                  }

                  button.setChecked(false);
                } else {
                  // Any other stored value, including the default 0 when nothing has been saved or
                  // the context is null, falls back to radio1 and checkedNumber 1.
                  button = this.radio1;
                  if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("radio1");
                    throw null;
                  }

                  button.setChecked(true);
                  this.checkedNumber = 1;
                }
              }
            }
          }
        }
      }
    }

    // The index given to ButtonClickListener chooses its action: 0 saves the checked tone, 1 opens
    // the system ringtone picker, and 2 dismisses the dialog. AlertDialog also dismisses the
    // dialog itself after any of these buttons is clicked.
    alertDialogBuilder.setPositiveButton("Select", new ButtonClickListener(0, this));
    alertDialogBuilder.setNeutralButton("From Phone", new ButtonClickListener(1, this));
    alertDialogBuilder.setNegativeButton("Cancel", new ButtonClickListener(2, this));
    button = this.radio1;
    if (button == null) {
      Intrinsics.throwUninitializedPropertyAccessException("radio1");
      throw null;
    }

    // ToneClickListener index 0 through 5 maps to tone number 1 through 6, so radioN is wired with
    // index N minus 1.
    button.setOnClickListener(new ToneClickListener(0, this));
    button = this.radio2;
    if (button == null) {
      Intrinsics.throwUninitializedPropertyAccessException("radio2");
      throw null;
    }

    button.setOnClickListener(new ToneClickListener(1, this));
    button = this.radio3;
    if (button == null) {
      Intrinsics.throwUninitializedPropertyAccessException("radio3");
      throw null;
    }

    button.setOnClickListener(new ToneClickListener(2, this));
    button = this.radio4;
    if (button == null) {
      Intrinsics.throwUninitializedPropertyAccessException("radio4");
      throw null;
    }

    button.setOnClickListener(new ToneClickListener(3, this));
    button = this.radio5;
    if (button == null) {
      Intrinsics.throwUninitializedPropertyAccessException("radio5");
      throw null;
    }

    button.setOnClickListener(new ToneClickListener(4, this));
    button = this.radio6;
    if (button == null) {
      Intrinsics.throwUninitializedPropertyAccessException("radio6");
      throw null;
    }

    button.setOnClickListener(new ToneClickListener(5, this));
    AlertDialog alertDialog = alertDialogBuilder.create();
    Intrinsics.checkNotNullExpressionValue(alertDialog, "alertDialogBuilder.create()");
    return alertDialog;
  }

  /**
   * Set to the tone that the restored preference checks, and by tapping a tone. Pressing Select
   * without tapping stores the checked tone, or 0 when no tone is checked.
   */
  public int checkedNumber;

  /** Frees the preview player, however the dialog was closed. */
  @Override
  public void onDestroy() {
    // The null check covers a fragment that is destroyed before onCreateDialog has created a
    // player.
    super.onDestroy();
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
  }

  /**
   * The title goes into the arguments bundle, and onCreateDialog reads it back under the same "title" key.
   */
  public static final AlarmTunesDialog newInstance(String title) {
    // Building the dialog through this factory is what gives onCreateDialog a bundle for
    // requireArguments to find.
    Bundle args = new Bundle();
    AlarmTunesDialog fragment = new AlarmTunesDialog();
    fragment.setArguments(args);
    args.putString("title", title);
    return fragment;
  }
}

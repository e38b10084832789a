/*
 * Shows the alarm settings screen: the saved tone name, a vibration checkbox and a flash checkbox,
 * plus rows that open the PIN-change screen and the tone picker dialog. The checkboxes start from
 * the "vib" and "flash" booleans in the "prefrences" file, and each toggle writes its key back
 * through one shared editor. Turning flash on first asks for camera permission on API 23 and
 * later, and only stores true once it is granted. The static tonenames view is set in onCreate and
 * handed to the tone dialog, so it holds the label of the most recently created instance.
 */
package com.norlafen.charger.removal.alarm.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.alarm.tunes.AlarmTunesDialog;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.norlafen.charger.removal.alarm.R;

public class SettingsActivity extends AppCompatActivity  {
    public LinearLayout ringToneLayout;
    public LinearLayout pinCodeLayout;
    public ImageView backButton;
    public CheckBox vibCheckBox;
    public CheckBox flashCheckBox;
    public Context context = SettingsActivity.this;
    public boolean vibEnabled;
    public boolean flashEnabled;
    public FrameLayout adContainer;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * Static, so code outside this activity can reach the label; it is reassigned on every
     * onCreate.
     */
    public static TextView tonenames;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        adContainer = findViewById(R.id.ad_view_container2);
        ringToneLayout = findViewById(R.id.ringToneLayout);
        pinCodeLayout = findViewById(R.id.pinCodeLayout);
        vibCheckBox = findViewById(R.id.chk_vib);
        flashCheckBox = findViewById(R.id.chk_flash_police_light);
        backButton = findViewById(R.id.btnBack);
        tonenames = findViewById(R.id.tonenames);
        // The tone name lives in a separate "tone" file, and "Emergency Siren" is shown until a
        // name has been stored under "nameoftone".
        SharedPreferences tonesharedPreferences = context.getSharedPreferences("tone", Context.MODE_PRIVATE);
        String nameoftone = tonesharedPreferences.getString("nameoftone", "Emergency Siren");
        tonenames.setText(nameoftone);
        // Same file that the editor and preferences fields open further down, so these reads and
        // the listener writes use the same keys.
        SharedPreferences prefnotifications = getSharedPreferences("prefrences", Context.MODE_PRIVATE);

        vibEnabled = prefnotifications.getBoolean("vib",
                false);
        prefnotifications.getBoolean("notification",
                false);
        flashEnabled = prefnotifications.getBoolean("flash",
                false);
        prefnotifications.getBoolean("autoChargerDetection",
                false);

        if (vibEnabled) {
            vibCheckBox.setChecked(true);
        }

        if (flashEnabled) {
            flashCheckBox.setChecked(true);
        }
        pinCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pinCodeActivity = new Intent(SettingsActivity.this, ChangePinCode.class);
                startActivity(pinCodeActivity);
            }
        });

        ringToneLayout.setOnClickListener(new View.OnClickListener() {
            // Captured once when the listener is built, so each click reaches the support fragment
            // manager of this activity instance.
            FragmentActivity fragmentActivity = SettingsActivity.this;
            final TextView toneNamesTextView = tonenames;

            @Override
            public void onClick(View view) {
                FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                DialogFragment newFragment = AlarmTunesDialog.newInstance("HandsFree Removal Tone");
                // Not cancelable, so a back press or an outside tap does not dismiss the picker.
                newFragment.setCancelable(false);
                // The label is stored in the static field before the dialog is shown.
                ChargerAlarmSettings.ringtoneLabel = toneNamesTextView;
                newFragment.show(fm, "fragment_alert");
            }
        });
        // A single editor is shared by both checkbox listeners and the permission callbacks; puts
        // from any of them are committed by whichever apply() runs next.
        editor = getSharedPreferences("prefrences", Context.MODE_PRIVATE)
                .edit();
        preferences = getSharedPreferences("prefrences", Context.MODE_PRIVATE);
        boolean isVibChecked = preferences.getBoolean("vib",
                false);
        // Set before the listener is attached, so restoring the saved state writes nothing back.
        vibCheckBox.setChecked(isVibChecked);
        vibCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("vib", true);
                    // CompoundButton only notifies listeners on a real change, so setting the
                    // value the box already has does not call this method again.
                    vibCheckBox.setChecked(true);
                } else {
                    editor.putBoolean("vib", false);
                    vibCheckBox.setChecked(false);
                }
                editor.apply();
            }
        });

        boolean isFlashChecked = preferences.getBoolean("flash",
                false);
        flashCheckBox.setChecked(isFlashChecked);
        flashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // From API 23 the camera permission is granted at run time, so the stored flag
                    // waits for the Dexter result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Dexter.withContext(SettingsActivity.this)
                                .withPermission(Manifest.permission.CAMERA)
                                .withListener(new PermissionListener() {

                                    // The box is already checked at this point, so the
                                    // setChecked(true) below does not re-enter the listener.
                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                        // This callback can arrive after the check() call has
                                        // returned and the apply() below has run, so it applies
                                        // the put itself.
                                        editor.putBoolean("flash", true);
                                        editor.apply();
                                        flashCheckBox.setChecked(true);
                                    }

                                    @Override
                                    public void onPermissionDenied(PermissionDeniedResponse response) {
                                        // Once the permission is permanently denied, the system
                                        // prompt no longer appears, so the dialog instead offers
                                        // the app's settings page.
                                        if (response.isPermanentlyDenied()) {
                                            editor.putBoolean("flash", false);
                                            // Unchecking a checked box calls this listener again
                                            // with false, which puts false and applies it.
                                            flashCheckBox.setChecked(false);
                                            new AlertDialog.Builder(SettingsActivity.this)
                                                    .setTitle(R.string.permanentlyDeniedtitle)
                                                    .setMessage(R.string.permanentlyDeniedmessageCam)
                                                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setPositiveButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                            // A "package" URI with this app's package name makes
                                                            // the details screen open on this app.
                                                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                                            intent.setData(uri);
                                                            context.startActivity(intent);
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            flashCheckBox.setChecked(false);
                                            editor.putBoolean("flash", false);
                                            Log.d("eror", "  ==onPermissionDenied 1");
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                        // Continuing the request shows the system permission
                                        // prompt again, with no custom rationale.
                                        token.continuePermissionRequest();
                                        Log.d("eror", "   ==onPermissionRationaleShouldBeShown");
                                    }
                                }).check();
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        editor.putBoolean("flash", true);
                        flashCheckBox.setChecked(true);
                    }
                } else {
                    editor.putBoolean("flash", false);
                }
                // Commits the puts made synchronously in this call, such as the false from
                // unchecking or the true on old API levels.
                editor.apply();
            }
        });



        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // Finish the current activity when the back button is clicked
            }
        });

    }

}

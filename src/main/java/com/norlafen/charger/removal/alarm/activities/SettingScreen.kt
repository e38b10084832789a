/*
 * Runs the settings screen from onCreate: it binds the views, restores each saved choice into
 * labels, checkboxes, the volume bar and the level spinner, then attaches listeners that write
 * changes back and start or stop ChargingService and notiService. Tone choices return two ways.
 * Before opening either tone dialog, onClick stores the matching label view in a static field of
 * FullBatterySettings or ChargerAlarmSettings. onActivityResult stores a picked system ringtone
 * URI with a marker number that the next onCreate uses to show that ringtone's title. The
 * companion holds the label views and the chosen level so other classes can reach them, and it
 * launches maker auto-start screens; a banner ad is started during onCreate.
 */
package com.norlafen.charger.removal.alarm.activities

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import app.ads.SettingVolumeListener
import app.ads2.PreferenceUtils
import app.alarm.tunes.AlarmTunesDialog
import app.alarm.tunes.ToneSelectDialog
import app.common.util.helpers.TextBuilderHelper
import androidx.appcompat.app.AppCompatActivity
import androidx.multidex.MultiDex
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.services.ChargingService
import com.norlafen.charger.removal.alarm.services.notiService

/**
 * Settings screen for alarm tones, alarm options, volume and the battery-level threshold. Most
 * choices live in the "com.norlafen.charger.removal.alarm" prefs file; the spinner choice lives
 * in "YOUR_PREF_NAME".
 */
class SettingScreen : AppCompatActivity(), View.OnClickListener {
    /**
     * Rows bound in onCreate: the theft-alarm and battery-full rows route to onClick through this
     * activity, while the PIN row has its own listener that opens ChangePinCode.
     */
    lateinit var pinCodeLayout: RelativeLayout
    lateinit var theftAlarmLayout: LinearLayout
    lateinit var batteryFullLayout: LinearLayout
    /**
     * Checkbox states are restored from the "com.norlafen.charger.removal.alarm" prefs in onCreate
     * and saved through PreferenceUtils when toggled; the auto battery-full box also starts
     * ChargingService.
     */
    lateinit var vibrateCheckBox: CheckBox
    lateinit var flashCheckBox: CheckBox
    lateinit var autoBatteryFullCheckBox: CheckBox
    /**
     * Its max is set to the music stream's maximum volume, and its changes go to
     * SettingVolumeListener.
     */
    lateinit var volumeSeekBar: SeekBar


    /**
     * Stopped, released and cleared in onStop when non-null.
     */
    var mediaPlayer: MediaPlayer? = null

    var volumeLevel = 0

    /**
     * Offers 100%, 90% and 80%; its position is saved as "SNOW_DENSITY" and the matching level as
     * "userSetLevel".
     */
    lateinit var batteryPresentSpinner: Spinner

    /**
     * Holds the AdView created in onCreate; loadBanner sizes the ad to the screen width.
     */
    lateinit var adContainerView: FrameLayout
    lateinit var adView: AdView

    /**
     * Spinner position read from "SNOW_DENSITY" in "YOUR_PREF_NAME"; the default 0 selects "100%".
     */
    var levelIndex = 0


    /**
     * Acts only when resultCode is RESULT_OK: request code 164 updates the theft-alarm tone and
     * 171 the battery-full tone, each storing the picked URI and a marker number, then showing the
     * ringtone's title in parentheses on the matching label. Other codes and cancelled results
     * change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (requestCode == 164) {
                val uri =
                    data!!.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                // A null URI, which the ringtone picker returns when Silent is chosen, skips all
                // storing and leaves the label as it is.
                if (uri != null) {
                    val pickedUri: String = uri.toString()

                    Log.e("SettingScreen", pickedUri)
                    val editor =
                        this@SettingScreen.getSharedPreferences(
                            "com.norlafen.charger.removal.alarm",
                            Context.MODE_PRIVATE
                        ).edit()
                    editor.remove("checked_number_for_anti_theft")
                    // 1231 is the marker onCreate checks to load the title from
                    // "SYSTEM_SOUND_uri_4_Theft" instead of a built-in tone name.
                    editor.putInt("checked_number_for_anti_theft", 1231)
                    editor.apply()

                    val editor1 =
                        this@SettingScreen.getSharedPreferences(
                            "com.norlafen.charger.removal.alarm",
                            Context.MODE_PRIVATE
                        ).edit()
                    editor1.remove("SYSTEM_SOUND_uri_4_Theft")
                    editor1.putString("SYSTEM_SOUND_uri_4_Theft", pickedUri)
                    editor1.apply()




                    var ringtoneText: Ringtone? = null
                    try {
                        // The URI is read back from prefs rather than taken from pickedUri;
                        // apply() updates the in-memory preferences at once, so the value just
                        // stored is returned. A missing value makes Uri.parse(null) throw
                        // NullPointerException, which leaves ringtoneText null.
                        ringtoneText = RingtoneManager.getRingtone(
                            this@SettingScreen, Uri.parse(
                                this@SettingScreen.getSharedPreferences(
                                    "com.norlafen.charger.removal.alarm",
                                    Context.MODE_PRIVATE
                                )
                                    .getString("SYSTEM_SOUND_uri_4_Theft", null)
                            )
                        )
                    } catch (ignored: NullPointerException) {
                    }


                    var title: Any? = null
                    try {
                        // getRingtone can return null for a URI it cannot use; title then stays
                        // null and the label keeps its old text.
                        title = if (ringtoneText != null) ringtoneText.getTitle(this@SettingScreen) else null
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                       title = null
                    }

                    // Example: a ringtone titled Chime shows as "(Chime)".
                    if (title != null) removalToneView.text = "($title)"

                }
            } else if (requestCode == 171) {
                val uri =
                    data!!.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                if (uri != null) {
                    val pickedUri: String = uri.toString()

                    Log.e("SettingScreen", pickedUri)
                    val editor =
                        this@SettingScreen.getSharedPreferences(
                            "com.norlafen.charger.removal.alarm",
                            Context.MODE_PRIVATE
                        ).edit()
                    editor.remove("checked_number_for_battery_full")
                    // 123 is the marker onCreate checks to load the title from "SYSTEM_SOUND_uri"
                    // instead of a built-in battery-full tone name.
                    editor.putInt("checked_number_for_battery_full", 123)
                    editor.apply()

                    val editor1 =
                        this@SettingScreen.getSharedPreferences(
                            "com.norlafen.charger.removal.alarm",
                            Context.MODE_PRIVATE
                        ).edit()
                    editor1.remove("SYSTEM_SOUND_uri")
                    editor1.putString("SYSTEM_SOUND_uri", pickedUri)
                    editor1.apply()




                    var ringtoneText: Ringtone? = null
                    try {
                        // Same read-back and null handling as the theft branch, using
                        // "SYSTEM_SOUND_uri".
                        ringtoneText = RingtoneManager.getRingtone(
                            this@SettingScreen, Uri.parse(
                                this@SettingScreen.getSharedPreferences(
                                    "com.norlafen.charger.removal.alarm",
                                    Context.MODE_PRIVATE
                                )
                                    .getString("SYSTEM_SOUND_uri", null)
                            )
                        )
                    } catch (ignored: NullPointerException) {
                    }


                    var title: Any? = null
                    try {
                        title = if (ringtoneText != null) ringtoneText.getTitle(this@SettingScreen) else null
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        title = null
                    }

                    // Left unchanged when no title could be obtained.
                    if (title != null) batteryFullToneView.text = "($title)"

                }
            }
        }

    }

    /**
     * Both the system back action and the on-screen back button end here: FrontActivity is started
     * with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing FrontActivity in
     * the task, and this screen finishes.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        val intent = Intent(this@SettingScreen, FrontActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        this@SettingScreen.finish()

    }

    /**
     * Only the theft-alarm and battery-full rows are registered with this listener; any other id
     * does nothing.
     */
    override fun onClick(v: View) {

        val id = v.id

        if (id == R.id.btryFull_TVbtn) {
            val dialogTitle = resources.getString(R.string.btryfllton)
            val manager = supportFragmentManager
            val args: Bundle = Bundle()
            val toneDialog = ToneSelectDialog()
            // arguments holds a reference to args, so the title put after this assignment still
            // reaches the dialog.
            toneDialog.arguments = args
            args.putString("title", dialogTitle)
            toneDialog.isCancelable = false
            try {
                // Showing a fragment while the activity is finishing can fail, so it is skipped
                // then; any exception from show is swallowed and no dialog appears.
                if (!this@SettingScreen.isFinishing) {
                    // Stores the battery-full label view in FullBatterySettings.toneNameView
                    // before the dialog opens.
                    FullBatterySettings.toneNameView = batteryFullToneView
                    toneDialog.show(manager, "fragment_alert_btry_fll")
                }
            } catch (e: Exception) {
            }


        } else if (id == R.id.theftAlarm_TVbtn) {
            val dialogTitle = resources.getString(R.string.chrgrmvlton)

            val manager = supportFragmentManager

            // Unlike the battery-full dialog, this one gets its title through
            // AlarmTunesDialog.newInstance.
            val tonesDialog = AlarmTunesDialog.newInstance(dialogTitle)
            tonesDialog.isCancelable = false
            try {
                if (!this@SettingScreen.isFinishing) {
                    // Stores the theft-alarm label view in ChargerAlarmSettings.ringtoneLabel
                    // before the dialog opens.
                    ChargerAlarmSettings.ringtoneLabel = removalToneView
                    tonesDialog.show(manager, "fragment_alert")
                }
            } catch (e: Exception) {
            }
        }


    }

    /**
     * Setup order: bind views, start ads, restore tone labels and checkboxes, set up the volume
     * bar and the permission button, then fill the level spinner and apply its saved position.
     * Several listeners are attached before their saved state is set, so restoring that state can
     * run them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate; on devices without native multidex it loads the secondary
        // dex files, and on newer ones it does nothing.
        MultiDex.install(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_screen)

        batteryPresentSpinner = findViewById(R.id.setBtryPrsntag)
        batteryFullToneView = findViewById(R.id.tone4BtryFull)
        // These two labels and notiCheckBox live in the companion and are reassigned on each
        // onCreate, so they refer to the most recently created screen's views.
        removalToneView = findViewById(R.id.tone4Removal)

        theftAlarmLayout = findViewById(R.id.theftAlarm_TVbtn)
        theftAlarmLayout.setOnClickListener(this)

        batteryFullLayout = findViewById(R.id.btryFull_TVbtn)
        batteryFullLayout.setOnClickListener(this)

        pinCodeLayout = findViewById(R.id.pincode_TVbtn)

        notiCheckBox = findViewById(R.id.chk_noti_char_conn)

        autoBatteryFullCheckBox = findViewById(R.id.autoBtryFullCB)

        vibrateCheckBox = findViewById(R.id.vibrateCB)
        flashCheckBox = findViewById(R.id.flashCB)

        // Define your options
        val options = ArrayList<String>()
        // Positions 0, 1 and 2 map to levels 100, 90 and 80 in the spinner listener below; this
        // order must stay in step with that mapping and with saved "SNOW_DENSITY" values.
        options.add("100%")
        options.add("90%")
        options.add("80%")


        val sharedPreferences = getSharedPreferences("YOUR_PREF_NAME", MODE_PRIVATE)
        levelIndex = sharedPreferences.getInt("SNOW_DENSITY", 0)




        ///////////////////////////BACK BTN CODE

        findViewById<View>(R.id.backBtn1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Routing through onBackPressed makes this button also open FrontActivity and
                // finish the screen.
                this@SettingScreen.onBackPressed()
            }
        })

        ///////////////////////////BACK BTN CODE


        pinCodeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent =
                    Intent(this@SettingScreen, ChangePinCode::class.java)
                startActivity(intent)
            }
        })

        // Initialize the Google Mobile Ads SDK.
        adContainerView = findViewById(R.id.ad_view_container)

        // AdInitListener only logs the initialization result; the banner is requested right away
        // without waiting for it.
        MobileAds.initialize(this, AdInitListener())
        adView = AdView(this)
        // The unit id is set before loadBanner because an AdView needs both its unit id and its
        // size before loadAd.
        adView.setAdUnitId(resources.getString(R.string.admob_adaptive_banner_ad_id))

        adContainerView.addView(adView)
        loadBanner()

        val prefs: SharedPreferences =
            getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE)
        // Marker saved by the tone pickers: 1 to 6 pick built-in tone names, 1231 means a system
        // ringtone was picked in onActivityResult, and any other value, including the default 0,
        // falls back to emergencyString.
        val checked_number_for_anti_theft: Int = prefs.getInt("checked_number_for_anti_theft", 0)
        if (checked_number_for_anti_theft == 1) {
            removalToneView.setText(R.string.emergencyString)
        } else if (checked_number_for_anti_theft == 2) {
            removalToneView.setText(R.string.fire_Brigade_String)
        } else if (checked_number_for_anti_theft == 3) {
            removalToneView.setText(R.string.warningalarmString)
        } else if (checked_number_for_anti_theft == 4) {
            removalToneView.setText(R.string.dangerString)
        } else if (checked_number_for_anti_theft == 5) {
            removalToneView.setText(R.string.policeOneneString)
        } else if (checked_number_for_anti_theft == 6) {
            removalToneView.setText(R.string.policeTwoneString)
        } else if (checked_number_for_anti_theft == 1231) {
            var ringtoneText: Ringtone? = null
            try {
                // A missing "SYSTEM_SOUND_uri_4_Theft" makes Uri.parse throw NullPointerException,
                // which is caught so the label keeps its layout text.
                ringtoneText = RingtoneManager.getRingtone(
                    this@SettingScreen, Uri.parse(
                        this@SettingScreen.getSharedPreferences(
                            "com.norlafen.charger.removal.alarm",
                            Context.MODE_PRIVATE
                        )
                            .getString("SYSTEM_SOUND_uri_4_Theft", null)
                    )
                )
            } catch (ignored: NullPointerException) {
            }


            var title: Any? = null
            if (ringtoneText != null) {
                try {
                    title = ringtoneText.getTitle(this@SettingScreen)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    title = null
                }
            }
            if (title != null) removalToneView.text = "($title)"

        } else {
            removalToneView.setText(R.string.emergencyString)
        }


        // Same scheme as the theft marker: 1 to 6 are built-in names (6 reuses dangerString), 123
        // loads the title of the saved "SYSTEM_SOUND_uri", and anything else, including the
        // default 0, shows tone_onebf.
        val battery_full_rts: Int =
            prefs.getInt("checked_number_for_battery_full", 0)
        if (battery_full_rts == 1) {
            batteryFullToneView.setText(R.string.tone_onebf)
        } else if (battery_full_rts == 2) {
            batteryFullToneView.setText(R.string.tone_twobf)
        } else if (battery_full_rts == 3) {
            batteryFullToneView.setText(R.string.tone_threebf)
        } else if (battery_full_rts == 4) {
            batteryFullToneView.setText(R.string.tone_fourbf)
        } else if (battery_full_rts == 5) {
            batteryFullToneView.setText(R.string.tone_fivebf)
        } else if (battery_full_rts == 6) {
            batteryFullToneView.setText(R.string.dangerString)
        } else if (battery_full_rts == 123) {
            var ringtoneText: Ringtone? = null
            try {
                ringtoneText = RingtoneManager.getRingtone(
                    this@SettingScreen, Uri.parse(
                        this@SettingScreen.getSharedPreferences(
                            "com.norlafen.charger.removal.alarm",
                            Context.MODE_PRIVATE
                        )
                            .getString("SYSTEM_SOUND_uri", null)
                    )
                )
            } catch (ignored: NullPointerException) {
            }


            var title: Any? = null
            if (ringtoneText != null) {
                try {
                    title = ringtoneText.getTitle(this@SettingScreen)
                } catch (e: NullPointerException) {
                    title = null
                }
            }
            if (title != null) batteryFullToneView.text = "($title)"

        } else batteryFullToneView.setText(R.string.tone_onebf)

        // Checking stores the flag, starts ChargingService and restyles FrontActivity's
        // full-battery button; unchecking only stores false and does not stop the service here.
        autoBatteryFullCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {

                PreferenceUtils.saveBoolean(this@SettingScreen, "is_CHARGE_FULL_NOTI", true)

                val serviceIntent = Intent(this@SettingScreen, ChargingService::class.java)
                startService(serviceIntent)
                // The null check skips the restyle when FrontActivity has no button stored.
                val button = FrontActivity.fullBatteryButton
                if (button != null) {
                    button.setBackground(resources.getDrawable(R.drawable.text_btn))
                    resources.getString(R.string.fullBatteryOn)
                }
            } else {

                PreferenceUtils.saveBoolean(this@SettingScreen, "is_CHARGE_FULL_NOTI", false)
            }
        }
        // Checked only when the flag is true and ChargingService is running; for example, a true
        // flag with the service stopped shows unchecked. The listener is already attached, so if
        // this changes the box to checked it stores true again and calls startService, which for a
        // running service only delivers another start command.
        autoBatteryFullCheckBox.setChecked(
            getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                .getBoolean("is_CHARGE_FULL_NOTI", false)
                    && isServiceRunning(ChargingService::class.java)
        )



        // Vibrate and flash only store a flag here; nothing in this screen acts on them beyond
        // saving.
        vibrateCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {

                PreferenceUtils.saveBoolean(this@SettingScreen, "isvibrateenabled", true)
            } else {

                PreferenceUtils.saveBoolean(this@SettingScreen, "isvibrateenabled", false)
            }
        }


        flashCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {

                PreferenceUtils.saveBoolean(this@SettingScreen, "isflashenabled", true)
            } else {

                PreferenceUtils.saveBoolean(this@SettingScreen, "isflashenabled", false)
            }
        }

        // Unlike the other boxes, this one also controls notiService: checking starts it and
        // unchecking stops it through the application context.
        notiCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            val i = Intent(applicationContext, notiService::class.java)
            if (isChecked) {

                PreferenceUtils.saveBoolean(this@SettingScreen, "isnotificationenabled", true)
                startService(i)
            } else {

                PreferenceUtils.saveBoolean(this@SettingScreen, "isnotificationenabled", false)
                applicationContext.stopService(i)
            }
        }

        // Set after the listener is attached, so when this turns the box on it stores true again
        // and starts notiService each time the screen opens with notifications enabled.
        notiCheckBox.isChecked = getSharedPreferences(
            "com.norlafen.charger.removal.alarm",
            Context.MODE_PRIVATE
        ).getBoolean("isnotificationenabled", false) == true

        // Flash and vibrate are only ever set to true here; a false pref leaves the layout's
        // initial state.
        if (getSharedPreferences(
                "com.norlafen.charger.removal.alarm",
                Context.MODE_PRIVATE
            ).getBoolean("isflashenabled", false) == true
        ){
            flashCheckBox.isChecked = true
        }

        if (getSharedPreferences(
                "com.norlafen.charger.removal.alarm",
                Context.MODE_PRIVATE
            ).getBoolean("isvibrateenabled", false) == true
        ){
            vibrateCheckBox.isChecked = true
        }

        // Any exception while setting up the volume bar shows a "Not Working!" toast, and the
        // steps after the failing one are skipped.
        try {
            val thresh_hold_args_of_volume_slider: Int
            volumeSeekBar = findViewById(R.id.sb_volume)
            /////VOLUME_SLIDER_CODE
            val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            // The bar runs from 0 to the music stream's maximum index, so its progress is a volume
            // step, not a percentage.
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)


            //set saved volume
            thresh_hold_args_of_volume_slider = getSharedPreferences(
                "com.norlafen.charger.removal.alarm",
                Context.MODE_PRIVATE
            ).getInt("HOW_MUCH_VOLUME", 20)
            // The saved value defaults to 20 steps when "HOW_MUCH_VOLUME" is absent. If maxVolume
            // were 0, this integer division would throw and the catch below would run.
            val userSetVolPercentage30 = (thresh_hold_args_of_volume_slider * 100) / maxVolume

            volumeSeekBar.max = maxVolume
            // setProgress clamps to max, so with a maximum of 15 the default 20 shows as 15.
            volumeSeekBar.setProgress(thresh_hold_args_of_volume_slider)
            volumeSeekBar.setOnSeekBarChangeListener(SettingVolumeListener(this))
        } catch (ex: Exception) {
            Toast.makeText(this@SettingScreen, "Not Working!", Toast.LENGTH_SHORT).show()
        }


        val permissionButton =
            findViewById<View>(R.id.permibtn) as LinearLayout
        // Hidden by default and shown only for the five makers that openAutoStartSettings has a
        // screen for; the match ignores case, so "Xiaomi" and "XIAOMI" both count.
        permissionButton.visibility = View.GONE
        val manufacturer = Build.MANUFACTURER
        if ("xiaomi".equals(manufacturer, ignoreCase = true)) {
            permissionButton.visibility = View.VISIBLE
        } else if ("oppo".equals(manufacturer, ignoreCase = true)) {
            permissionButton.visibility = View.VISIBLE
        } else if ("vivo".equals(manufacturer, ignoreCase = true)) {
            permissionButton.visibility = View.VISIBLE
        } else if ("Letv".equals(manufacturer, ignoreCase = true)) {
            permissionButton.visibility = View.VISIBLE
        } else if ("Honor".equals(manufacturer, ignoreCase = true)) {
            permissionButton.visibility = View.VISIBLE
        }
        permissionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openAutoStartSettings(this@SettingScreen)
            }
        })


        // Create an ArrayAdapter using the options list and a default spinner layout
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            options
        )

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Apply the adapter to the spinner
        batteryPresentSpinner.setAdapter(adapter)


        batteryPresentSpinner.setSelection(levelIndex)

        batteryPresentSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            // Maps position to level (0 to 100, 1 to 90, 2 to 80), stores both in "YOUR_PREF_NAME"
            // and keeps the level in the companion's userSetLevel. Example: picking "90%" saves
            // SNOW_DENSITY 1 and userSetLevel 90. Any other position keeps the previous
            // userSetLevel.
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                if (position == 0) {

                    userSetLevel = 100
                }else  if (position == 1) {
                    userSetLevel = 90
                }else if (position == 2) {
                    userSetLevel = 80
                }


                val sharedPreferences = this@SettingScreen.getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putInt("SNOW_DENSITY", position)
                editor.putInt("userSetLevel", userSetLevel)
                editor.apply()

            }

            // Nothing is saved when the selection is cleared, so the last stored level stays in
            // effect.
            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        })


    }

    /**
     * Stops and releases a media player if one is set, then clears the field so a later onStop
     * does not release it twice.
     */
    override fun onStop() {
        super.onStop()
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    companion object {
        /**
         * Kept in the companion so code outside this activity can reach these views; SuppressLint
         * silences the lint warning about holding views in a static field.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var notiCheckBox: CheckBox
        @SuppressLint("StaticFieldLeak")
        lateinit var removalToneView: TextView
        @SuppressLint("StaticFieldLeak")
        lateinit var batteryFullToneView: TextView
        /**
         * Last level picked in the spinner (100, 90 or 80); 0 until a selection is made in this
         * process.
         */
        var userSetLevel = 0

        /**
         * Opens the maker's auto-start settings screen, for SettingScreen's permission button and
         * PermissionAct.
         */
        fun openAutoStartSettings(context: Context) {
            try {
                val intent = Intent()
                val manufacturer = Build.MANUFACTURER
                // Each supported maker maps to a fixed package and activity for its auto-start
                // screen; on any other maker the intent gets no component.
                if ("xiaomi".equals(manufacturer, ignoreCase = true)) {
                    intent.setComponent(
                        ComponentName(
                            "com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity"
                        )
                    )
                } else if ("oppo".equals(manufacturer, ignoreCase = true)) {
                    intent.setComponent(
                        ComponentName(
                            "com.coloros.safecenter",
                            "com.coloros.safecenter.permission.startup.StartupAppListActivity"
                        )
                    )
                } else if ("vivo".equals(manufacturer, ignoreCase = true)) {
                    intent.setComponent(
                        ComponentName(
                            "com.vivo.permissionmanager",
                            "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                        )
                    )
                } else if ("Letv".equals(manufacturer, ignoreCase = true)) {
                    intent.setComponent(
                        ComponentName(
                            "com.letv.android.letvsafe",
                            "com.letv.android.letvsafe.AutobootManageActivity"
                        )
                    )
                } else if ("Honor".equals(manufacturer, ignoreCase = true)) {
                    intent.setComponent(
                        ComponentName(
                            "com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.process.ProtectActivity"
                        )
                    )
                }
                // The activity is launched only if some installed activity resolves the intent, so
                // a device without that settings screen gets no launch and no
                // ActivityNotFoundException.
                val list = context.packageManager.queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                if (list.size > 0) {
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                // Failures such as a SecurityException from an activity that is not exported are
                // logged under "exc" instead of crashing the caller.
                Log.e("exc", e.toString())
            }
        }
    }


    // Checks whether the given service is among the running services.
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        // getRunningServices is deprecated, and on newer Android versions it returns only this
        // app's own services, which still covers ChargingService here. Int.MAX_VALUE asks for
        // every entry, and the loop compares fully qualified class names.
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (info in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == info.service.className) {
                return true
            }
        }
        return false
    }


    /**
     * Requests an anchored adaptive banner whose width in dp is the screen width in pixels divided
     * by density; for example, 1080 px at density 2.75 gives 392 dp after truncation.
     */
    private fun loadBanner() {
        // Create an ad request.
        val builder = AdRequest.Builder()
        val adRequest = builder.build()

        // Determine the screen width to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics: DisplayMetrics = TextBuilderHelper.getDisplayMetrics(display)

        val density = outMetrics.density

        val adViewWidthPixels = outMetrics.widthPixels



        // Determine the screen width (less decorations) to use for the ad width.
        val adWidth = (adViewWidthPixels / density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)

        // Load an adaptive ad.
        adView.setAdSize(adSize)
        // The size is set just before loadAd because an AdView must have its size fixed before its
        // first load.
        adView.loadAd(adRequest)
    }
}

/*
 * Provides the settings screen for the full-battery alarm, covering the tone, alarm volume,
 * trigger level, flash, vibrate and auto-start options. onCreate binds the views, loads a
 * collapsible adaptive banner, and restores each control from SharedPreferences. It reads the
 * "com.norlafen.charger.removal.alarm" file and also "YOUR_PREF_NAME", which holds the spinner
 * level. Each control's listener logs a Firebase Analytics event and writes the new value back, so
 * the stored preferences stay the single source of the restored state. A tone is chosen either
 * through ToneSelectDialog or through a picker result handled in onActivityResult, which stores
 * marker 123 together with the picked URI. Turning auto-start on either starts ChargingService
 * directly or, when a network is up, shows a blocking loading dialog and loads an interstitial
 * whose callback receives this activity.
 */
package com.norlafen.charger.removal.alarm.activities

import app.ads.FullBatteryVolumeListener
import app.ads.SettingsInterstitialCallback
import app.ads2.PreferenceUtils
import app.alarm.tunes.ToneSelectDialog
import app.common.util.helpers.TextBuilderHelper

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.services.ChargingService

/**
 * Settings screen for the full-battery alarm: tone, alarm volume, trigger level (100/90/80%),
 * flash, vibrate and automatic start of ChargingService. Values are stored in SharedPreferences,
 * mostly in the "com.norlafen.charger.removal.alarm" file.
 */
class FullBatterySettings : AppCompatActivity() {
    /**
     * Row that opens ToneSelectDialog through FullBatterySettingsClickListener mode 0.
     */
    lateinit var ringtoneButton: LinearLayout
    lateinit var volumeSeekBar: SeekBar
    /**
     * Never read in the shown code; the volume is restored straight from preferences into
     * volumeSeekBar.
     */
    var volumeLevel: Int = 0
    /**
     * Released in onBackPressed only if something has assigned it; onCreate never does.
     */
    var mediaPlayer: MediaPlayer? = null
    lateinit var levelSpinner: Spinner
    /**
     * Spinner position 0..2 restored from "SNOW_DENSITY" in "YOUR_PREF_NAME"; it is an index into
     * the percentage list, not a percentage.
     */
    var levelIndex: Int = 0
    lateinit var flashCheckBox: CheckBox
    lateinit var vibrateCheckBox: CheckBox
    lateinit var autoCheckBox: CheckBox
    lateinit var backButton: ImageView
    /**
     * Nullable because the banner is only attached when the layout has native_ad_container.
     */
    var adContainer: FrameLayout? = null
    lateinit var adView: AdView
    lateinit var analytics: FirebaseAnalytics
    companion object {
        /**
         * Shared by every instance. It holds the last percentage chosen in the spinner (100, 90 or
         * 80) and stays 0 until the first selection.
         */
        var userSetLevel: Int = 0
        /**
         * Static reference to the tone label from the most recent onCreate; onActivityResult
         * writes to it, so onCreate must have run first or access throws.
         */
        lateinit var toneNameView: TextView
    }

    /**
     * Updates the tone label after the system ringtone picker returns. Anything other than
     * RESULT_OK, such as a cancel, leaves the saved tone untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        // Only request code 171 is handled; results with any other code are ignored.
        if (requestCode == 171) {
            val toneUri: Uri? =
                data!!.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            // A null URI (the "silent" choice in the picker) changes nothing.
            if (toneUri != null) {
                val toneUriString: String = toneUri.toString()
                Log.e("FullBatterySettings", toneUriString)
                val preferencess: SharedPreferences =
                    this.getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                val editA: SharedPreferences.Editor = preferencess.edit()
                // Tone number 123 marks a URI-based tone; onCreate later uses this marker to look
                // up SYSTEM_SOUND_uri instead of a built-in string.
                editA.remove("checked_number_for_battery_full")
                editA.putInt("checked_number_for_battery_full", 123)
                editA.apply()

                val preferencesb: SharedPreferences =
                    this.getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                val editB: SharedPreferences.Editor = preferencesb.edit()
                editB.remove("SYSTEM_SOUND_uri")
                editB.putString("SYSTEM_SOUND_uri", toneUriString)
                editB.apply()

                // The URI is read back from preferences rather than reused. apply updates the
                // in-memory values at once, so getString already returns the string just stored.
                var ringtone: Ringtone? = null
                // Uri.parse throws NullPointerException on a null string; catching it leaves
                // ringtone null and the label unchanged.
                try {
                    ringtone = RingtoneManager.getRingtone(
                        this, Uri.parse(
                            this.getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                                .getString("SYSTEM_SOUND_uri", null)
                        )
                    )
                } catch (npe: NullPointerException) {
                }
                var toneTitle: Any? = null
                if (ringtone != null) {
                    toneTitle = try {
                        ringtone.getTitle(this)
                    } catch (npe: NullPointerException) {
                        npe.printStackTrace()
                        null
                    }
                }
                if (toneTitle != null) {
                    // The title is wrapped in parentheses, so a tone titled Beep shows as
                    // "(Beep)", matching the format used in onCreate.
                    toneNameView.setText("($toneTitle)")
                }
            }
        }
    }


    /**
     * super.onBackPressed runs first and finishes the activity; the player is then stopped and
     * released, but the field is not cleared.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (this.mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
    }

    /**
     * The order of steps matters here: flash and vibrate listeners are attached before their saved
     * state is restored, while the auto checkbox is restored before its listener is attached.
     */
    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_battery_settings)
        analytics = FirebaseAnalytics.getInstance(this)
        ringtoneButton = findViewById(R.id.btryFull_TVbtn)
        toneNameView = findViewById(R.id.tone4BtryFull)
        levelSpinner = findViewById(R.id.setBtryPrsntag)
        flashCheckBox = findViewById(R.id.flashCB)
        vibrateCheckBox = findViewById(R.id.vibrateCB)
        autoCheckBox = findViewById(R.id.autoBtryFullCB)
        backButton = findViewById(R.id.backBtn1)
        adContainer = findViewById(R.id.native_ad_container)

        // The banner is built in code rather than in the layout so that its size can depend on the
        // screen width.
        adView = AdView(this)

        // The "collapsible" = "bottom" extras reach AdMob through addNetworkExtrasBundle below,
        // asking for a banner that collapses toward the bottom.
        val extras = TextBuilderHelper.createBundle("collapsible", "bottom")

        // The width is converted from pixels to dp. For example, 1080 px at density 2.75 gives 392
        // dp for the anchored adaptive size.
        adView.adSize = TextBuilderHelper.getDisplayMetrics(windowManager.defaultDisplay).run {
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this@FullBatterySettings, (widthPixels / density).toInt())
        }

        adView.adUnitId = resources.getString(R.string.admob_collapsible_banner_ad_id)

        val adRequest = AdRequest.Builder().run {
            addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            build()
        }

        adView.loadAd(adRequest)
        // Without the container the ad still loads but is never shown; only a debug log records
        // it.
        adContainer?.addView(adView) ?: Log.d("checkCollapseAds","no ad found")

        //Binding values needed to customize status bar and make it transparent
        val window = this@FullBatterySettings.window
        val layout_background = getResources().getDrawable(R.drawable.toolbar_gradeint)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the transparent status and navigation
        // bar colours below to take effect, letting the gradient show through.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = getResources().getColor(android.R.color.transparent)
        window.navigationBarColor = getResources().getColor(android.R.color.transparent)

        // Gradient shown behind the transparent bars
        window.setBackgroundDrawable(layout_background)

        // The level index lives in a separate preferences file from the other settings on this
        // screen.
        val preferences = this.getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE)
        levelIndex = preferences.getInt("SNOW_DENSITY", 0)
        // The list order must match the index mapping in onItemSelected: 0 maps to 100, 1 to 90
        // and 2 to 80.
        val list: MutableList<String> = ArrayList()
        list.add("100%")
        list.add("90%")
        list.add("80%")
        val dataAdapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item, list
        )
        // Computed below but never read afterwards.
        var percantage_volume = 0
        try {
            volumeSeekBar = findViewById(R.id.sb_volume)
            val mgrAlarm: AudioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Music stream volume
            mgrAlarm.getStreamVolume(AudioManager.STREAM_MUSIC)
            // The seek bar range is the music stream's own range, so progress is stored in stream
            // steps, not percent.
            val maxAlarmVolume = mgrAlarm.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // The default of 20 can exceed the stream maximum; because max is set before progress,
            // the seek bar clamps, e.g. max 15 shows progress 15.
            val volume = this.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE)
                .getInt("HOW_MUCH_VOLUMEfullbatteryalarm", 20)
            // For example, volume 10 with max 15 gives 1000 / 15 = 66. A maximum of 0 would throw
            // ArithmeticException and fall into the catch, which also skips attaching the
            // listener.
            percantage_volume = (volume * 100) / maxAlarmVolume
            volumeSeekBar.max = maxAlarmVolume
            volumeSeekBar.progress = volume
            // Volume changes are handed to FullBatteryVolumeListener, which receives the activity
            // itself.
            volumeSeekBar.setOnSeekBarChangeListener(FullBatteryVolumeListener(this))
        } catch (e: Exception) {
            // Any failure in this block, including a missing sb_volume view, leaves the seek bar
            // without a listener and only shows a toast.
            Toast.makeText(this, "Not Working!", Toast.LENGTH_SHORT).show()
        }

        // Mode 0 opens the tone dialog and mode 1 acts as back; both listeners share one class.
        ringtoneButton.setOnClickListener (FullBatterySettingsClickListener(0,this))
        backButton.setOnClickListener (FullBatterySettingsClickListener(1,this))

        // Because this listener is attached before the restore step further down, restoring a
        // checked state fires it, logging the event and saving true again.
        vibrateCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                val bundle = Bundle()
                bundle.putString(
                    "ViberteCBFullBattAlarm", "viberteCBfullbattalarm"
                )
                analytics.logEvent("ViberteCBFullBattAlarm", bundle)
                if (isChecked) {
                    // Saved through PreferenceUtils, while the restore step reads the
                    // "com.norlafen.charger.removal.alarm" file directly under the same key.
                    PreferenceUtils.saveBoolean(
                        this@FullBatterySettings,
                        "isvibrateenabledfullbatteryalarm",
                        true
                    )
                } else {
                    PreferenceUtils.saveBoolean(
                        this@FullBatterySettings,
                        "isvibrateenabledfullbatteryalarm",
                        false
                    )
                }
            }
        })

        // Like the vibrate listener, this one also fires once during restore when flash was saved
        // as enabled.
        flashCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                val bundle = Bundle()
                bundle.putString(
                    "FlashCBFullBattAlarm", "flashCBFullBattAlarm"
                )
                analytics.logEvent("FlashCBFullBattAlarm", bundle)
                if (isChecked) {
                    PreferenceUtils.saveBoolean(
                        this@FullBatterySettings,
                        "isflashenabledfullbatteryalarm",
                        true
                    )
                } else {
                    PreferenceUtils.saveBoolean(
                        this@FullBatterySettings,
                        "isflashenabledfullbatteryalarm",
                        false
                    )
                }
            }
        })

        // Set CheckBoxes Value
        val definedPrefFlash = this@FullBatterySettings.getSharedPreferences(
            "com.norlafen.charger.removal.alarm",
            MODE_PRIVATE
        )
            .getBoolean("isflashenabledfullbatteryalarm", false)
        // Only a true value is applied; false leaves the checkbox at its layout default and does
        // not fire the listener.
        if (definedPrefFlash == true) {
            flashCheckBox.isChecked = true
        }

        val vibrateCBPref = this@FullBatterySettings.getSharedPreferences(
            "com.norlafen.charger.removal.alarm",
            MODE_PRIVATE
        )
            .getBoolean("isvibrateenabledfullbatteryalarm", false)
        if (vibrateCBPref == true) {
            vibrateCheckBox.isChecked = true
        }

        val autoEnabled = this@FullBatterySettings.getSharedPreferences(
            "com.norlafen.charger.removal.alarm",
            MODE_PRIVATE
        )
            .getBoolean("is_CHARGE_FULL_NOTI", false)
        Log.d("FullBatterySettings", "onCreate: $autoEnabled")
        // The auto checkbox shows checked only when the preference is true and ChargingService
        // appears among the running services, so a stored true with a stopped service shows
        // unchecked.
        var isRunning = false
        if (autoEnabled == true) {
            val manager =
                getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // The loop does not stop at the first match; any matching entry sets isRunning.
            for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                if (ChargingService::class.java.name == service.service.className) {
                    isRunning = true
                }
            }
        }
        // Set before the listener is attached, so restoring the state neither logs an event nor
        // starts the service.
        autoCheckBox.isChecked = isRunning

        // Checking the box either starts ChargingService at once or goes through the interstitial
        // path; unchecking saves false and mirrors the state on FullBatteryAlarm's switch when one
        // exists.
        autoCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                val bundle = Bundle()
                bundle.putString(
                    "AutoEnabledFullAlarm", "autoEnabledFullAlarm"
                )
                analytics.logEvent("AutoEnabledFullAlarm", bundle)
                if (isChecked) {
                    // isConnected becomes true only when mobile or Wi-Fi reports CONNECTED or
                    // CONNECTING. Any exception, such as a device with no mobile network info,
                    // leaves it false.
                    var isConnected = false
                    try {
                        val connectivityManager = this@FullBatterySettings.getSystemService(
                            CONNECTIVITY_SERVICE
                        ) as ConnectivityManager
                        // Mobile or Wi-Fi network connected or connecting
                        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).state !== NetworkInfo.State.CONNECTED && connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_MOBILE
                            ).state !== NetworkInfo.State.CONNECTING && connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_WIFI
                            ).state !== NetworkInfo.State.CONNECTING && connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_WIFI
                            ).state !== NetworkInfo.State.CONNECTED
                        ) {
                            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).state !== NetworkInfo.State.DISCONNECTED && connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_WIFI
                            ).state !== NetworkInfo.State.DISCONNECTED
                        } else {
                            isConnected = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // In this branch neither the preference nor the service is touched here; what
                    // happens next is left to SettingsInterstitialCallback.
                    if (isConnected) {
                        val builder = AlertDialog.Builder(this@FullBatterySettings)
                        val viewGroup: ViewGroup =
                            this@FullBatterySettings.findViewById(android.R.id.content)
                        val dialogView: View =
                            LayoutInflater.from(this@FullBatterySettings)
                                .inflate(R.layout.customview, viewGroup, false)
                        builder.setView(dialogView)
                        loadingDialog = builder.create()
                        // The non-cancelable dialog dims the screen to 0.7 and cannot be dismissed
                        // by the user, so it stays up until code closes it through the public
                        // loadingDialog field.
                        loadingDialog!!.setCancelable(false)
                        val window: Window = loadingDialog!!.window!!
                        window.setDimAmount(0.7f)
                        loadingDialog!!.show()
                        InterstitialAd.load(this@FullBatterySettings,
                            this@FullBatterySettings.resources.getString(R.string.admob_interstitial_ad_id),
                            AdRequest.Builder().build(),
                            SettingsInterstitialCallback(this@FullBatterySettings)
                        )
                    } else {
                        // Offline path: the flag is saved, the service is started and the other
                        // screen's switch is synced immediately, with no ad.
                        PreferenceUtils.saveBoolean(
                            this@FullBatterySettings, "is_CHARGE_FULL_NOTI", true
                        )
                        val intent =
                            Intent(this@FullBatterySettings, ChargingService::class.java)
                        startService(intent)
                        FullBatteryAlarm.getActivateSwitch()?.isChecked = true
                    }
                } else {
                    PreferenceUtils.saveBoolean(
                        this@FullBatterySettings, "is_CHARGE_FULL_NOTI", false
                    )
                    // Unchecking saves false and unchecks the switch but does not stop
                    // ChargingService here.
                    FullBatteryAlarm.getActivateSwitch()?.isChecked = false
                }
            }
        })

        // The adapter must be set before setSelection, otherwise there are no items to select.
        levelSpinner.adapter = dataAdapter
        levelSpinner.setSelection(levelIndex)
        levelSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                // An index outside 0..2 leaves userSetLevel at its previous value but still stores
                // that index.
                if (i == 0) {
                    userSetLevel = 100
                } else if (i == 1) {
                    userSetLevel = 90
                } else if (i == 2) {
                    userSetLevel = 80
                }
                val sharedPreferences =
                    this@FullBatterySettings.getSharedPreferences("YOUR_PREF_NAME", MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                // Both the index and the percentage are stored; choosing position 1, for example,
                // saves SNOW_DENSITY = 1 and userSetLevel = 90.
                editor.putInt("SNOW_DENSITY", i)
                editor.putInt("userSetLevel", userSetLevel)
                editor.apply()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        val preferences1 =
            this.getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
        // Tone numbers 1 to 5 map to built-in tone strings and 6 to dangerString. The marker 123
        // means a picked system sound, and 0 or any unknown number falls back to tone one.
        val savedTone: Int = preferences1.getInt("checked_number_for_battery_full", 0)
        when (savedTone) {
            1 -> toneNameView.setText(R.string.tone_onebf)
            2 -> toneNameView.setText(R.string.tone_twobf)
            3 -> toneNameView.setText(R.string.tone_threebf)
            4 -> toneNameView.setText(R.string.tone_fourbf)
            5 -> toneNameView.setText(R.string.tone_fivebf)
            6 -> toneNameView.setText(R.string.dangerString)
            123 -> {
                var ringtone: Ringtone? = null
                try {
                    // This is the same lookup as in onActivityResult; a missing URI makes
                    // Uri.parse throw, and catching that leaves the label unchanged.
                    ringtone = RingtoneManager.getRingtone(
                        this, Uri.parse(
                            this.getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                                .getString("SYSTEM_SOUND_uri", null)
                        )
                    )
                } catch (npe: NullPointerException) {
                }

                // Null when no ringtone or title could be resolved, and then the label is left unchanged.
                val toneTitle = try {
                    ringtone?.getTitle(this)
                } catch (npe: NullPointerException) {
                    null
                }
                toneTitle?.let {
                    toneNameView.setText( "($it)" )
                }
            }
            else -> toneNameView.setText(R.string.tone_onebf)
        }
    }

    /**
     * Public and nullable for code outside the class that works with this activity; nothing in
     * onCreate assigns it.
     */
    @JvmField
    var interstitialAd: InterstitialAd? = null

    /**
     * Assigned when the auto checkbox starts the ad path; it is exposed as a JvmField so that
     * callers holding the activity can dismiss it.
     */
    @JvmField
    var loadingDialog: AlertDialog? = null

    /**
     * target is typed Any and cast to FullBatterySettings in each branch, so it must be that
     * activity or the cast throws ClassCastException.
     */
    class FullBatterySettingsClickListener(private val mode: Int, private val target: Any) : View.OnClickListener {
        override fun onClick( bleEvent: View) {
            when ( mode ) {
                0 -> {
                    val bundle = Bundle()
                    bundle.putString(
                        "RingtoneFullBattAlarm", "ringtonefullbattalarm"
                    )
                    (target as FullBatterySettings).analytics.logEvent(
                        "RingtoneFullBattAlarm",
                        bundle
                    )

                    val manager = target.supportFragmentManager
                    val args = Bundle()
                    val dialog = ToneSelectDialog()
                    // The Bundle is attached before it is filled; since the same object is shared,
                    // the "title" argument is still present when the dialog reads it.
                    dialog.arguments = args
                    args.putString("title", "fullbatterysettings")
                    dialog.isCancelable = false
                    try {
                        // Skips showing on a finishing activity; any exception from show is
                        // swallowed, and then no dialog appears.
                        if(!target.isFinishing)
                            dialog.show(manager, "fragment_alert_btry_fll")
                    } catch (e : Exception) {
                    }
                }
                1 -> {
                    val bundle = Bundle()
                    bundle.putString(
                        "BackBtnFullBattAlarm", "backbtnfullbattalarm"
                    )
                    (target as FullBatterySettings).analytics.logEvent("BackBtnFullBattAlarm", bundle)
                    // Goes through the activity's own onBackPressed, so it finishes the screen and
                    // releases any media player just like the system back key.
                    target.onBackPressed()
                }
                else -> throw NullPointerException()
            }
        }
    }

}

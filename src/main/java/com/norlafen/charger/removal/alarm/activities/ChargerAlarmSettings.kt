/*
 * Settings screen for the charger-removal alarm. It binds the flash, vibrate and notification
 * checkboxes to boolean preferences, a seek bar to a saved volume, a label to the chosen alarm
 * tone, and a collapsible adaptive banner ad. onCreate attaches each checkbox listener before it
 * restores the saved state, so restoring a checked box runs that listener again. The tone choice
 * is an int code in the named preferences file: 1 to 6 are built-in tones, and 1231 means a system
 * sound whose URI is kept under a separate key. onActivityResult writes that pair when a picker
 * returns with request code 164, and ButtonListener routes the three buttons by an int action
 * code.
 */
package com.norlafen.charger.removal.alarm.activities

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.services.notiService

import app.ads.VolumeSeekListener
import app.ads2.PreferenceUtils
import app.alarm.tunes.AlarmTunesDialog

/**
 * Most views are nullable fields filled by findViewById in onCreate and then dereferenced with !!,
 * so they must not be used before onCreate has run.
 */
class ChargerAlarmSettings : AppCompatActivity() {
    var theftAlarmButton: LinearLayout? = null
    var mediaPlayer: MediaPlayer? = null
    var volumeSeekBar: SeekBar? = null
    var volumeLevel = 0
    var notificationCheckBox: CheckBox? = null
    var flashCheckBox: CheckBox? = null
    var vibrateCheckBox: CheckBox? = null
    var pinCodeButton: RelativeLayout? = null

    lateinit var backbtn: ImageView
    var adContainer: FrameLayout? = null
    var adView: AdView? = null
    var analytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.activity_charger_alarm_settings)
        ringtoneLabel = findViewById<View>(R.id.tone4Removal) as TextView
        theftAlarmButton = findViewById<View>(R.id.theftAlarm_TVbtn) as LinearLayout
        notificationCheckBox = findViewById<View>(R.id.chk_noti_char_conn) as CheckBox
        vibrateCheckBox = findViewById<View>(R.id.vibrateCB) as CheckBox
        flashCheckBox = findViewById<View>(R.id.flashCB) as CheckBox
        pinCodeButton = findViewById<View>(R.id.pincode_TVbtn) as RelativeLayout
        backbtn = findViewById(R.id.backBtn1)
        analytics = FirebaseAnalytics.getInstance(this)
        val window = window
        val background = resources.getDrawable(R.drawable.toolbar_gradeint)
        // The status and navigation bar colours only take effect while this flag is set; both are
        // made transparent so the gradient window background shows behind them.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        window.navigationBarColor = resources.getColor(android.R.color.transparent)
        window.setBackgroundDrawable(background)
        try {
            volumeSeekBar = findViewById<SeekBar?>(R.id.sb_volume)
            val audioManager = this.getSystemService(AUDIO_SERVICE) as AudioManager?
            audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // The saved volume defaults to 20 whatever the stream maximum is; SeekBar clamps
            // progress into 0..max, so with a maximum of 15 and no saved value the bar shows 15.
            val currentVolume = getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                    .getInt("HOW_MUCH_VOLUME", 20)
            val volumePercentage = currentVolume * 100 / maxVolume

            volumeSeekBar!!.max = maxVolume
            volumeSeekBar!!.setProgress(currentVolume)
            volumeSeekBar!!.setOnSeekBarChangeListener(VolumeSeekListener(this))
        } catch (e: Exception) {
            Toast.makeText(this, "Not Working!", Toast.LENGTH_SHORT).show()
        }

        adContainer = findViewById(R.id.native_ad_container)
        adView = AdView(this)
        val extras = Bundle()
        // This extra is passed to AdMob through AdMobAdapter and marks the banner as collapsible
        // from the bottom.
        extras.putString("collapsible", "bottom")
        // Adaptive banner width in dp, taken from the screen width
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Pixels are divided by density to get dp; for example 1080 px at density 2.75 gives 392
        // dp after truncation.
        val adWidth = (outMetrics.widthPixels / outMetrics.density).toInt()
        adView!!.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth))
        adView!!.setAdUnitId(resources.getString(R.string.admob_collapsible_banner_ad_id))
        val builder = AdRequest.Builder()
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        val adRequest = builder.build()
        // The ad is requested before the container check, so a request is made even when the
        // layout has no container to show it in.
        adView!!.loadAd(adRequest)
        if (adContainer != null) {
            adContainer!!.addView(adView)
        } else {
            Log.d("checkCollapseAds", "no ad found")
        }
        // Action codes: 0 opens the PIN screen, 1 opens the tone dialog, 2 behaves like back.
        pinCodeButton!!.setOnClickListener(ButtonListener(0, this))

        theftAlarmButton!!.setOnClickListener(ButtonListener(1, this))

        backbtn.setOnClickListener(ButtonListener(2, this))


        // Analytics are logged only when flash is turned on, while the vibrate and notification
        // listeners below log on every change.
        flashCheckBox!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val ChargeralarmFlashCB = Bundle()
                ChargeralarmFlashCB.putString(
                    "FlashCBChargerAlarm", "flashCBchargeralarm"
                )
                analytics!!.logEvent(
                    "FlashCBChargerAlarm", ChargeralarmFlashCB
                )
                PreferenceUtils.saveBoolean(this, "isflashenabled", true)
            } else {
                PreferenceUtils.saveBoolean(this, "isflashenabled", false)
            }
        }

        vibrateCheckBox!!.setOnCheckedChangeListener { buttonView, isChecked ->
            val ChargeralarmViberteCB = Bundle()
            ChargeralarmViberteCB.putString("ViberteCBChargerAlarm", "viberteCBchargeralarm")
            analytics!!.logEvent(
                "ViberteCBChargerAlarm", ChargeralarmViberteCB
            )
            if (isChecked) {
                PreferenceUtils.saveBoolean(this, "isvibrateenabled", true)
            } else {
                PreferenceUtils.saveBoolean(this, "isvibrateenabled", false)
            }
        }
        // The restore reads the same keys the listeners pass to PreferenceUtils.saveBoolean;
        // setting isChecked to true fires the listener only if the box was unchecked, which
        // re-saves true and, for flash, logs an event.
        val flashEnabled = getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                .getBoolean("isflashenabled", false)

        if (flashEnabled) {
            flashCheckBox!!.isChecked = true
        }

        val vibrateEnabled = getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                .getBoolean("isvibrateenabled", false)

        if (vibrateEnabled) {
            vibrateCheckBox!!.isChecked = true
        }

        notificationCheckBox!!.setOnCheckedChangeListener { buttonView, isChecked ->
            val ChargeralarmNotificationCB = Bundle()
            ChargeralarmNotificationCB.putString(
                "NotificationCBchargeralarm", "notificationCBchargeralarm"
            )
            analytics!!.logEvent(
                "NotificationCBchargeralarm", ChargeralarmNotificationCB
            )
            // The intent is built on each change so that the same explicit component is both
            // started and stopped.
            val intent = Intent(applicationContext, notiService::class.java)
            if (isChecked) {
                PreferenceUtils.saveBoolean(this, "isnotificationenabled", true)
                startService(intent)
            } else {
                PreferenceUtils.saveBoolean(this, "isnotificationenabled", false)
                applicationContext.stopService(intent)
            }
        }

        val notificationEnabled = getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                .getBoolean("isnotificationenabled", false)
        // Assigning true here fires the listener above and so starts notiService each time the
        // screen opens with notifications enabled; assigning false to an unchecked box fires
        // nothing.
        notificationCheckBox!!.isChecked = notificationEnabled


        // Codes 1 to 6 map to fixed string labels, 1231 to a stored system sound, and any other
        // value, including the default 0, shows the emergency label.
        val selectedNumberAnti = getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                .getInt("checked_number_for_anti_theft", 0)
        if (selectedNumberAnti == 1) {
            ringtoneLabel!!.setText(R.string.emergencyString)
        } else if (selectedNumberAnti == 2) {
            ringtoneLabel!!.setText(R.string.fire_Brigade_String)
        } else if (selectedNumberAnti == 3) {
            ringtoneLabel!!.setText(R.string.warningalarmString)
        } else if (selectedNumberAnti == 4) {
            ringtoneLabel!!.setText(R.string.dangerString)
        } else if (selectedNumberAnti == 5) {
            ringtoneLabel!!.setText(R.string.policeOneneString)
        } else if (selectedNumberAnti == 6) {
            ringtoneLabel!!.setText(R.string.policeTwoneString)
        } else if (selectedNumberAnti == 1231) {
            var alert_for_anti: Ringtone? = null
            try {
                // Uri.parse throws NullPointerException when no URI was saved, which the catch
                // turns into a null ringtone.
                alert_for_anti = RingtoneManager.getRingtone(
                    this,
                    Uri.parse(
                        getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                                .getString("SYSTEM_SOUND_uri_4_Theft", null)
                    )
                )
            } catch (e: NullPointerException) {
                // no saved sound URI
            }
            var ringtone_txt: Any? = null
            if (alert_for_anti != null) {
                try {
                    ringtone_txt = alert_for_anti.getTitle(this)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    ringtone_txt = null
                }
            }
            // If no title is found, the label keeps whatever text the layout gave it.
            if (ringtone_txt != null) {
                ringtoneLabel!!.text = "($ringtone_txt)"
            }
        } else {
            ringtoneLabel!!.setText(R.string.emergencyString)
        }
    }

    /**
     * Only RESULT_OK with request code 164 is handled; the picked tone is saved as code 1231 plus
     * its URI string, and the label is then updated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var ringtone: Ringtone? = null
        var ringtone_txt: Any? = null
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                164 -> {
                    // A null picked URI leaves both preferences and the label unchanged.
                    val uri = data!!.getParcelableExtra<Uri?>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                    if (uri != null) {
                        val pickedUri = uri.toString()
                        Log.e("ChargerAlarmSettings", uri.toString())
                        val editor = getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE).edit()
                        editor.remove("checked_number_for_anti_theft")
                        editor.putInt("checked_number_for_anti_theft", 1231)
                        // apply updates the in-memory preferences at once, so the read just below
                        // already sees the new URI even though the disk write is asynchronous.
                        editor.apply()
                        val uriEditor = getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE).edit()
                        uriEditor.remove("SYSTEM_SOUND_uri_4_Theft")
                        uriEditor.putString("SYSTEM_SOUND_uri_4_Theft", pickedUri)
                        uriEditor.apply()
                        try {
                            // The URI is read back from preferences rather than taken from
                            // pickedUri, so the label shows what was actually stored.
                            ringtone =
                                RingtoneManager.getRingtone(
                                    this,
                                    Uri.parse(
                                        getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
                                            .getString("SYSTEM_SOUND_uri_4_Theft", null)
                                    )
                                )
                        } catch (e: NullPointerException) {
                            // no saved sound URI
                        }
                        if (ringtone != null) {
                            try {
                                ringtone_txt = ringtone.getTitle(this)
                            } catch (e: NullPointerException) {
                                e.printStackTrace()
                                ringtone_txt = null
                            }
                        }
                        if (ringtone_txt != null) {
                            ringtoneLabel!!.text = "($ringtone_txt)"
                        }
                    }
                }
            }
        }
    }

    /**
     * The player is stopped before it is released, and only if one was set.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
    }

    /**
     * owner is typed Any and cast to ChargerAlarmSettings on each use, so passing any other object
     * fails at the cast.
     */
    private class ButtonListener(private val action: Int, private val owner: Any) :
            View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                0 -> {
                    val ChangePinf = Bundle()
                    ChangePinf.putString(
                        "ChangePinCode", "changepincode"
                    )
                    (owner as ChargerAlarmSettings?)!!.analytics!!.logEvent(
                        "ChangePinCode", ChangePinf
                    )
                    (owner as ChargerAlarmSettings?)!!.startActivity(
                            Intent(
                                (owner as ChargerAlarmSettings?),
                                    ChangePinCode::class.java
                            )
                    )
                }
                1 -> {
                    val ChargeralarmRingtone = Bundle()
                    ChargeralarmRingtone.putString(
                        "RingtoneChargerAlarm", "ringtonechargeralarm"
                    )
                    (owner as ChargerAlarmSettings?)!!.analytics!!.logEvent(
                        "RingtoneChargerAlarm", ChargeralarmRingtone
                    )
                    val activity = (owner as ChargerAlarmSettings?)!!
                    val title = activity.resources.getString(R.string.chrgrmvlton)
                    val manager = activity.supportFragmentManager
                    val tonesDialog = AlarmTunesDialog.newInstance(title)
                    tonesDialog.isCancelable = false
                    try {
                        // Showing a dialog on a finishing activity is skipped, and exceptions from
                        // show are discarded, so a failed show leaves the screen unchanged.
                        if (activity.isFinishing()) return
                        tonesDialog.show(manager, "fragment_alert")
                    } catch (e: Exception) {
                    }
                }
                // This runs the activity's own onBackPressed, so the media player is released here
                // as well.
                2 -> {
                    val ChargeralarmBackBtn = Bundle()
                    ChargeralarmBackBtn.putString(
                        "BackBtnChargerAlarm", "backbtnchargeralarm"
                    )
                    (owner as ChargerAlarmSettings?)!!.analytics!!.logEvent(
                        "BackBtnChargerAlarm", ChargeralarmBackBtn
                    )
                    (owner as ChargerAlarmSettings?)!!.onBackPressed()
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * The label is held in a static field, so it can be reached without an activity reference and
     * points at the view of the last screen that ran onCreate.
     */
    companion object {
        @JvmField
        var ringtoneLabel: TextView? = null
    }
}

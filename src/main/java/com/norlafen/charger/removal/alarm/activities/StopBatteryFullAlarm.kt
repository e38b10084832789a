/*
 * Shows a full-screen alarm when the battery is full: it plays a chosen sound in a loop, and, if
 * the user has turned them on, blinks the flashlight and vibrates. It also loads a collapsible
 * banner ad. A battery receiver keeps the charge percentage on screen. Either the stop button or
 * unplugging the charger ends the alarm. Sound, flash and vibration live in companion-object
 * fields, so the click handler, the receiver, `turnOffFlash` and `onDestroy` all stop the same
 * objects. When the notification preference is off, ending the alarm also stops `ChargingService`
 * and clears the stored full-charge flag.
 */
package com.norlafen.charger.removal.alarm.activities

import app.ads.AnimationStarter
import app.ads2.PreferenceUtils
import app.battery.receiver.BatteryFullReceiver
import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.graphics.drawable.AnimationDrawable
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.multidex.MultiDex
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.services.ChargingService
import java.io.IOException

/**
 * Acts as its own `MediaPlayer` listener, so the alarm player calls back into `onCompletion`,
 * `onError` and `onPrepared` here.
 */
class StopBatteryFullAlarm : Activity(),MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnCompletionListener {

    /**
     * Set by the battery receiver each time a broadcast arrives, not in `onCreate`.
     */
    lateinit var batteryText: TextView
    lateinit var stopLayout: LinearLayout
    /**
     * Used only by the pre-M flash path, which puts the legacy camera into torch mode.
     */
    var cameraParameters: Camera.Parameters? = null
    var adContainer: FrameLayout? = null
    var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        MultiDex.install(this)

        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_stop_battery_full_alarm)


        val layoutInflater = layoutInflater
        // The layout is inflated again so `keepScreenOn` can be set on its root before it becomes
        // the content view. That keeps the screen awake while the alarm is showing, and every
        // later `findViewById` looks in this second view.
        val newContentView = layoutInflater.inflate(R.layout.activity_stop_battery_full_alarm, null)
        newContentView.keepScreenOn = true
        setContentView(newContentView)

        stopLayout = findViewById(R.id.stopFull)
        val window = window
        val background = resources.getDrawable(R.drawable.toolbar_gradeint)
        // This flag is needed for the transparent status and navigation bar colours to apply, so
        // the gradient window background shows behind both bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        window.navigationBarColor = resources.getColor(android.R.color.transparent)
        window.setBackgroundDrawable(background)


        //------------------------------------------------------
        // Admob Banner Ad Code (collapsible)
        // -----------------------------------------------------

        adContainer = findViewById<FrameLayout>(R.id.native_ad_container)

        adView = AdView(this)

        val extras = Bundle()
        // This extra asks AdMob for a collapsible banner anchored at the bottom.
        extras.putString("collapsible", "bottom")

        // Ad width in dp, taken from the full screen width
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Turns the screen width into dp for the adaptive banner. For example, 1080 px at density
        // 2.75 gives 392 dp.
        val adWidth = (outMetrics.widthPixels / outMetrics.density).toInt()

        adView!!.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        adView!!.adUnitId = resources.getString(R.string.admob_collapsible_banner_ad_id)
        val adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
        adView!!.loadAd(adRequest)

        // If the container is missing, the banner is still requested and loaded but never shown.
        if(adContainer != null){
            adContainer!!.addView(adView)
        } else {
            Log.d("checkCollapseAds" , "no ad found")
        }
        //Create a message handler
        flashHandler = Handler()
        val blinkingLayout = findViewById<LinearLayout>(R.id.stopFull)
        // Alternates the two circle drawables every 300 ms without stopping, so the stop button
        // flashes red; it is handed to `AnimationStarter` 100 ms after setup.
        val frameAnimation = AnimationDrawable()
        val handler = Handler()
        frameAnimation.addFrame(resources.getDrawable(R.drawable.redcircle), 300)
        frameAnimation.addFrame(resources.getDrawable(R.drawable.circle), 300)
        frameAnimation.isOneShot = false
        blinkingLayout.background =  frameAnimation
        handler.postDelayed(AnimationStarter(frameAnimation), 100)

        //Register the receiver to listen for battery changes and power disconnection
        val i = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // `ACTION_BATTERY_CHANGED` is sticky, so registering delivers the current level at once
        // and the percentage appears without waiting for a change.
        i.addAction(Intent.ACTION_POWER_DISCONNECTED)
        i.priority = 999
        // The same receiver is also registered in `onStart`, `onResume` and `onRestart`, and every
        // registration swallows `IllegalArgumentException` the same way.
        try {
            this.registerReceiver(batteryReceiver, i)
        } catch (e: IllegalArgumentException) {
        }

        stopLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The blinking runnable is removed first so it cannot turn the torch back on after
                // `turnOffFlash` runs.
                if (flashRunnable != null) {

                    flashHandler!!.removeCallbacks(flashRunnable!!)
                }
                stopAlarmSound()
                turnOffFlash(applicationContext)
                vibrator!!.cancel()
                val autoEnabled = getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getBoolean("is_CHARGE_FULL_NOTI",false)
                // When the notification preference is off, dismissing the alarm also ends
                // monitoring: the full-charge flag is cleared and `ChargingService` is stopped.
                if (!autoEnabled)
                {
                    PreferenceUtils.saveBoolean(this@StopBatteryFullAlarm, "is_CHARGE_FULL", false)
                    applicationContext.stopService(Intent(this@StopBatteryFullAlarm, ChargingService::class.java))
                }
                val autoStillEnabled = this@StopBatteryFullAlarm.applicationContext?.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE)?.getBoolean("is_CHARGE_FULL_NOTI",false)
                // The button background on `FrontActivity` is reset only when the notification
                // preference is off and the static button reference is set.
                if (autoStillEnabled == false) {
                    if (FrontActivity.fullBatteryButton != null) {
                        FrontActivity.fullBatteryButton!!.background = this@StopBatteryFullAlarm.resources.getDrawable(R.drawable.text_btn_se)
                    }
                }

                alarmDismissed = 1


                val frontIntent = Intent(this@StopBatteryFullAlarm,FrontActivity::class.java)
                startActivity(frontIntent)
                finish()
                // `alarmLaunchCount` is reset after `finish()`, just as the receiver and
                // `onDestroy` do.
                BatteryFullReceiver.alarmLaunchCount = 0
            }
        })

        // Pick the alarm sound chosen by the user
        val prefs = getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE)
        val checkedItem = prefs.getInt("checked_number_for_battery_full", 0)
        // A stored value of 1 to 6 picks the matching bundled sound, so 4 plays `alarm_4_fb`. The
        // value 123 plays the URI saved under `SYSTEM_SOUND_uri`. Any other value, including the
        // default 0, falls back to `alarm_1_fb`.
        if (checkedItem != 123) {
            if (checkedItem == 1) {
                alarmPlayer = MediaPlayer.create(this, R.raw.alarm_1_fb)
            } else if (checkedItem == 2) {
                alarmPlayer = MediaPlayer.create(this, R.raw.alarm_2_fb)
            } else if (checkedItem == 3) {
                alarmPlayer = MediaPlayer.create(this, R.raw.alarm_3_fb)
            } else if (checkedItem == 4) {
                alarmPlayer = MediaPlayer.create(this, R.raw.alarm_4_fb)
            } else if (checkedItem == 5) {
                alarmPlayer = MediaPlayer.create(this, R.raw.alarm_5_fb)
            } else if (checkedItem == 6) {
                alarmPlayer = MediaPlayer.create(this, R.raw.alarm_6_fb)
            } else {
                alarmPlayer = MediaPlayer.create(this, R.raw.alarm_1_fb)
            }
        } else {
            alarmPlayer = MediaPlayer.create(this, Uri.parse(prefs.getString("SYSTEM_SOUND_uri", null)))
        }
        val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Sets the music stream to the saved volume, 20 by default, before playback starts. Flag 0
        // means no volume panel is shown.
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("HOW_MUCH_VOLUMEfullbatteryalarm", 20), 0)
        // `MediaPlayer.create` returns null when the source cannot be opened, and in that case the
        // first bundled sound is used instead.
        if (alarmPlayer != null) {
            // Because `onCompletion` restarts the player, this listener is what makes the sound
            // loop.
            alarmPlayer!!.setOnCompletionListener(this)
            alarmPlayer!!.setOnErrorListener(this)
            alarmPlayer!!.setOnPreparedListener(this)
            alarmPlayer!!.start()
        } else {
            alarmPlayer = MediaPlayer.create(this, R.raw.alarm_1_fb)
            alarmPlayer!!.setOnCompletionListener(this)
            alarmPlayer!!.setOnErrorListener(this)
            alarmPlayer!!.setOnPreparedListener(this)
            alarmPlayer!!.start()
        }

        // Make the flashlight blink while the alarm rings
        val isFlashEnabled = prefs.getBoolean("isflashenabledfullbatteryalarm", false)
        if (isFlashEnabled == true) {
            // Each run flips the torch: off turns on, on turns off. It then reposts itself after
            // 155 ms, so the light is on for 155 ms and off for 155 ms, a 310 ms blink, until its
            // callbacks are removed.
            flashRunnable = object : Runnable {
                override fun run() {
                    if (!torchOn) {
                        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                            // From M onward the torch is switched through camera2 on the first
                            // camera id; older devices open the legacy `Camera` in torch mode.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                try {
                                    cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
                                    val cameraId = cameraManager!!.cameraIdList[0]
                                    if (!torchOn) {
                                        try {
                                            cameraManager!!.setTorchMode(cameraId, true)
                                            torchOn = true
                                        } catch (e: CameraAccessException) {
                                            e.printStackTrace()
                                        }
                                    }
                                } catch (e: CameraAccessException) {
                                    e.printStackTrace()
                                } catch (e: ArrayIndexOutOfBoundsException) {
                                    //do nothing
                                }
                            } else {
                                //Used for old devices Lower than android M
                                if (!torchOn) {
                                    try {
                                        camera = Camera.open()
                                        cameraParameters = camera!!.parameters
                                        cameraParameters!!.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                                        camera!!.parameters = cameraParameters
                                        try {
                                            // Gives the preview an off-screen texture so
                                            // `startPreview` can run with no visible view, which
                                            // is what lights the torch on the legacy API.
                                            camera!!.setPreviewTexture(SurfaceTexture(0))
                                        } catch (e: IOException) {
                                            e.printStackTrace()
                                        }
                                        camera!!.startPreview()
                                        torchOn = true
                                    } catch (e: Exception) {
                                        if (camera != null) {
                                            turnOffFlash(this@StopBatteryFullAlarm)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        turnOffFlash(applicationContext)
                    }
                    flashHandler!!.postDelayed(this, 155)
                }

            }
            flashHandler!!.post(flashRunnable!!)
        }
        //...end flash code

        // Vibrate while the alarm rings
        val isEnabled = prefs.getBoolean("isvibrateenabledfullbatteryalarm", false)
        vibrator = applicationContext
            .getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (isEnabled == true) {
            // The timings alternate wait and vibrate, starting with 0 ms wait then 800 ms on and
            // 200 ms off, up to a 4000 ms buzz. Repeat index 1 loops from the 800 ms step on API
            // 26 and up; the older call loops from index 0.
            val pattern = longArrayOf(0, 800, 200, 1200, 300, 2000, 400, 4000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator!!.vibrate(VibrationEffect.createWaveform(pattern, 1))
            } else {
                vibrator!!.vibrate(pattern, 0)
            }
        }
        //...end vibrator
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Volume and back keys are consumed, so they neither change volume nor leave the alarm.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_BACK) {
            return true // for all the keycodes you want to disable
        }
        return if (keyCode == KeyEvent.KEYCODE_HOME) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        val am = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Whenever the activity is paused, its task is brought back to the front so the alarm
        // stays on screen.
        am.moveTaskToFront(taskId, 0)
    }

    override fun onStart() {

        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

            val i = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            i.addAction(Intent.ACTION_POWER_DISCONNECTED)
            i.priority = 999

            try {
                this.registerReceiver(batteryReceiver, i)
            } catch (e: IllegalArgumentException) {

            }
        }
    }

    /**
     * Turns off only a torch this class turned on, which keeps `torchOn` in step with the
     * hardware. On M and up it switches camera2 torch mode off; below M it stops and releases the
     * shared legacy camera this class opened, lit or not, and sets it to null.
     */
    fun turnOffFlash(contextC: Context) {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    cameraManager = contextC.getSystemService(CAMERA_SERVICE) as CameraManager
                    // Stores the first camera id in the companion field. An empty list throws and
                    // is ignored, which leaves the torch state unchanged.
                    cameraId = cameraManager!!.cameraIdList[0]
                    if (torchOn) {
                        cameraManager!!.setTorchMode(cameraId, false)
                        torchOn = false
                    }
                } catch (e: CameraAccessException) {
                    e.printStackTrace()
                } catch (e: ArrayIndexOutOfBoundsException) {
                }
            } else {
                //Android M below here
                if (camera != null) {
                    camera!!.stopPreview()
                    camera!!.release()
                    camera = null
                    torchOn = false
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            val i = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            i.addAction(Intent.ACTION_POWER_DISCONNECTED)
            i.priority = 999

            try {
                this.registerReceiver(batteryReceiver, i)
            } catch (e: IllegalArgumentException) {

            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            val i = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            i.addAction(Intent.ACTION_POWER_DISCONNECTED)
            i.priority = 999
            try {
                this.registerReceiver(batteryReceiver, i)
            } catch (e: IllegalArgumentException) {

            }
        }
    }

    /**
     * Every step is inside an outer try that swallows any exception, so one failed cleanup step
     * skips the ones after it.
     */
    override fun onDestroy() {

        super.onDestroy()
        try {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    unregisterReceiver(batteryReceiver)
                }
            } catch (e: IllegalArgumentException) {

            }
            BatteryFullReceiver.alarmLaunchCount = 0
            // The player is stopped while it is playing, and released in any state.
            if (alarmPlayer != null) {
                if (alarmPlayer!!.isPlaying) {
                    alarmPlayer!!.stop()
                }
                alarmPlayer!!.release()
                alarmPlayer = null
            }
            if (flashRunnable != null) {
                flashHandler!!.removeCallbacks(flashRunnable!!)
            }
            turnOffFlash(this)


            vibrator!!.cancel()
        } catch (e: Exception) {
        }

    }

    /**
     * Restarts the same player whenever playback ends, so the alarm repeats until it is stopped.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        alarmPlayer?.start()
    }

    /**
     * Returning false tells `MediaPlayer` the error was not handled, so it then calls
     * `onCompletion`, which tries to start playback again.
     */
    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {

        return false
    }

    override fun onPrepared(mediaPlayer: MediaPlayer) {

    }

    /**
     * Runs for both battery changes and power disconnection. Each broadcast writes the level into
     * `FrontActivity.lastBatteryLevel` and shows it, e.g. level 87 as "87%"; a disconnect carries no
     * level and keeps the last one. Only a disconnect ends the alarm.
     */
    val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            FrontActivity.lastBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, FrontActivity.lastBatteryLevel)
            Log.d("StopBatteryFullAlarm", "onReceive:" + FrontActivity.lastBatteryLevel + " ")
            batteryText = findViewById(R.id.btry_text)
            batteryText.text = "${FrontActivity.lastBatteryLevel}%"
            val action = intent.action
            if (action == Intent.ACTION_POWER_DISCONNECTED) {
                // If stopping sound, flash or vibration throws, the receiver returns at once and
                // the activity stays open.
                try{
                    stopAlarmSound()
                    if (flashRunnable != null) {
                        flashHandler!!.removeCallbacks(flashRunnable!!)
                    }
                    turnOffFlash(context)
                    vibrator!!.cancel()
                }catch (e: Exception){
                    return
                }
                val autoEnabled = getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getBoolean("is_CHARGE_FULL_NOTI",false)

                // With notifications off, unplugging also stops `ChargingService`, clears the
                // full-charge flag and unchecks the activate switch on `FullBatteryAlarm` when it
                // exists.
                if (!autoEnabled) {
                    context.stopService(Intent(context, ChargingService::class.java))
                    PreferenceUtils.saveBoolean(context, "is_CHARGE_FULL", false)
                    try {
                        if (FullBatteryAlarm.getActivateSwitch() != null) {
                            FullBatteryAlarm.getActivateSwitch().isChecked = false
                        }
                    } catch (ignored: Exception) {
                    }
                }


                // Finishes the activity and removes its task, so the alarm does not stay in the
                // recent-apps list.
                finishAndRemoveTask()
                BatteryFullReceiver.alarmLaunchCount = 0
            }
        }
    }

    /**
     * These fields are static, so they outlive any single instance, and the next alarm screen
     * reuses and overwrites them.
     */
    companion object{

        // Vibrates the phone while the alarm rings
        var vibrator : Vibrator? = null

        var camera: Camera? = null
        var torchOn: Boolean = false
        lateinit var cameraId: String
        var cameraManager: CameraManager? = null

        // Blinks the flashlight while the alarm rings
        var flashHandler: Handler? = null
        var flashRunnable: Runnable? = null

        // Plays the chosen alarm sound
        var alarmPlayer: MediaPlayer? = null

        /**
         * Set to 1 only when the stop button is pressed; nothing in this class reads it.
         */
        var alarmDismissed = 0

        /**
         * Stops the player while it is playing, then releases it in any state and clears the
         * reference.
         */
        fun stopAlarmSound() {

            if (alarmPlayer != null){
                if (alarmPlayer!!.isPlaying) {
                    alarmPlayer!!.stop()
                }
                alarmPlayer!!.release()
                alarmPlayer = null
            }

        }


    }

}

/*
 * Runs a lock screen that raises an alarm as soon as it is created and stops it only when the
 * typed PIN matches the stored password. On start it plays a looping tone chosen from saved
 * settings and sets the music volume. If enabled, it also flashes the background and the camera
 * torch and vibrates. Keypad buttons write into pinEditText through DigitKeyListener, and the send
 * button checks that text. alarmPlayer, lockActive and unlockState live in the companion, so other
 * code can read them. The torch blinks through a self-reposting flashRunnable, so its callback
 * must be removed before turnOffFlash runs.
 */
package com.norlafen.charger.removal.alarm.activities

import app.ads.AnimationRunner

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.preference.PreferenceManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.multidex.MultiDex

import com.norlafen.charger.removal.alarm.R

import java.io.IOException

class EnterPin : AppCompatActivity() {
    /**
     * Not private because DigitKeyListener appends to and clears this field directly.
     */
    lateinit var pinEditText: EditText
    private lateinit var oneButton: Button
    private lateinit var twoButton: Button
    private lateinit var threeButton: Button
    private lateinit var fourButton: Button
    private lateinit var fiveButton: Button
    private lateinit var sixButton: Button
    private lateinit var sevenButton: Button
    private lateinit var eightButton: Button
    private lateinit var nineButton: Button
    private lateinit var zeroButton: Button
    private lateinit var sendButton: Button
    private lateinit var delButton: Button
    private lateinit var enteredPin: String


    ///flashlight stuff
    private lateinit var vibrator: Vibrator

    /**
     * cameraManager and cameraId serve the torch path on API 23 and up; camera and cameraParams
     * serve the older Camera path.
     */
    private lateinit var cameraManager: CameraManager
    private lateinit var cameraId: String
    private lateinit var cameraParams: Camera.Parameters

    private lateinit var handler: Handler
    /**
     * Stays null unless flashing is enabled, so every removeCallbacks call is guarded by a null
     * check.
     */
    private var flashRunnable: Runnable? = null
    /**
     * Both the blink loop and turnOffFlash read this flag, so each tick lights the torch if it is
     * off and darkens it if it is on.
     */
    private var flashOn = false
    private var camera: Camera? = null

    /**
     * Darkens the torch only when flashOn says it is lit. On API 23 and up it looks up the first
     * camera id again and turns torch mode off. Below that it stops the preview and releases the
     * Camera. Every exception is caught and logged.
     */
    private fun turnOffFlash() {
        try {
            val hasCameraFlash = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
            if (hasCameraFlash) {
                if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
                    cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
                    try {
                        // If the device lists no camera, the index error is ignored and cameraId
                        // keeps any value it already had.
                        cameraId = cameraManager.cameraIdList[0]
                    } catch (e: CameraAccessException) {
                        e.printStackTrace()
                    } catch (ae: ArrayIndexOutOfBoundsException) {
                    }
                    if (flashOn) {
                        flashOn = false
                        try {
                            cameraManager.setTorchMode(cameraId, false)
                        } catch (e: CameraAccessException) { e.printStackTrace() }
                    }
                } else {
                    if (flashOn) {
                        // The Camera is released and set to null, so the next blink tick opens a
                        // fresh one.
                        camera!!.stopPreview()
                        camera!!.release()
                        camera = null
                        flashOn = false
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // MultiDex is installed before super.onCreate, so secondary dex classes can be loaded
        // during the rest of creation.
        MultiDex.install(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_pin)
        // The view that stays on screen is this second inflation. keepScreenOn keeps the display
        // lit while the alarm runs.
        val contentView: View = layoutInflater.inflate(R.layout.activity_enter_pin, null)
        contentView.keepScreenOn = true
        setContentView(contentView)
        window.apply {
            val background: Drawable = resources.getDrawable(R.drawable.toolbar_gradeint)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = resources.getColor(android.R.color.transparent)
            navigationBarColor = resources.getColor(android.R.color.transparent)
            setBackgroundDrawable(background)
        }
        pinEditText = findViewById(R.id.etEnterPin)
        // digits come only from the on-screen keypad
        pinEditText.showSoftInputOnFocus = false
        oneButton = findViewById(R.id.one)
        twoButton = findViewById(R.id.two)
        threeButton = findViewById(R.id.three)
        fourButton = findViewById(R.id.four)
        fiveButton = findViewById(R.id.five)
        sixButton = findViewById(R.id.six)
        sevenButton = findViewById(R.id.seven)
        eightButton = findViewById(R.id.eight)
        nineButton = findViewById(R.id.nine)
        zeroButton = findViewById(R.id.zero)
        sendButton = findViewById(R.id.send)
        delButton = findViewById(R.id.del)

        handler = Handler()

        // Marks the lock screen as active for any code that reads the companion.
        lockActive = true
        val tone = getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getInt("checked_number_for_anti_theft",0)
        // When the stored choice is 1231, the tone comes from a URI saved under
        // SYSTEM_SOUND_uri_4_Theft. Values 1 to 6 pick bundled sounds, and any other value,
        // including the default 0, plays alarm_2_cr, the same as 1.
        if(tone==1231){
            // MediaPlayer.create returns null when it cannot prepare the source, which is why the
            // player is null-checked before start.
            alarmPlayer = MediaPlayer.create(this, Uri.parse(getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getString("SYSTEM_SOUND_uri_4_Theft",null)))
        }
        else{
            when (tone) {
                1 -> alarmPlayer = MediaPlayer.create(this, R.raw.alarm_2_cr)
                2 -> alarmPlayer = MediaPlayer.create(this, R.raw.alarm_3_cr)
                3 -> alarmPlayer = MediaPlayer.create(this, R.raw.alarm_4_cr)
                4 -> alarmPlayer = MediaPlayer.create(this, R.raw.alarm_sound1)
                5 -> alarmPlayer = MediaPlayer.create(this, R.raw.alarm_sound2)
                6 -> alarmPlayer = MediaPlayer.create(this, R.raw.alarm_sound3)
                else -> alarmPlayer = MediaPlayer.create(this, R.raw.alarm_2_cr)
            }
        }



        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Sets the music stream to the stored HOW_MUCH_VOLUME, defaulting to 20. Flag 0 shows no
        // volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getInt("HOW_MUCH_VOLUME", 20), 0)

        if(alarmPlayer != null){
            alarmPlayer!!.start()
            // Looping keeps the tone going until the correct PIN is sent or the activity is
            // destroyed.
            alarmPlayer!!.isLooping = true
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
                // The id is discarded; this call only brings any camera access error to the log.
                cameraManager.cameraIdList[0]
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The password lives in the "prefrences" store, which is separate from the settings store
        // read above.
        val prefs: SharedPreferences = getSharedPreferences("prefrences", Context.MODE_PRIVATE)


        val flashenabled = getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getBoolean("isflashenabled",false)
        if (flashenabled == true) {
            val layout = findViewById<LinearLayout>(R.id.layout)
            val anim = AnimationDrawable()
            val animationHandler = Handler()
            // Two 300 ms frames alternate red and white and repeat because isOneShot is false. The
            // drawable is handed to AnimationRunner 100 ms later.
            anim.addFrame(ColorDrawable(Color.RED), 300)
            anim.addFrame(ColorDrawable(Color.WHITE), 300)
            anim.isOneShot = false
            layout.setBackgroundDrawable(anim)
            animationHandler.postDelayed(AnimationRunner(anim), 100)

            // Each run flips the torch and then reposts itself 155 ms later. The result is roughly
            // 155 ms on and 155 ms off until the callback is removed.
            flashRunnable = object : Runnable {
                override fun run() {
                    if (!flashOn) {
                        try {
                            val hasCameraFlash = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                            if (hasCameraFlash) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    if (!flashOn) {
                                        // Any Camera left over is released before Camera.open, so
                                        // the activity never holds two.
                                        if (camera != null) {
                                            try {
                                                camera!!.stopPreview()
                                                camera!!.release()
                                                camera = null
                                            } catch (e: Exception) {
                                            }
                                        }
                                        camera = Camera.open()
                                        cameraParams = camera!!.parameters
                                        cameraParams.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                                        camera!!.parameters = cameraParams
                                        try {
                                            // A SurfaceTexture gives the preview a target without
                                            // drawing anything, because the torch shows only while
                                            // the preview runs.
                                            val mSurfaceTexture = SurfaceTexture(0)
                                            camera!!.setPreviewTexture(mSurfaceTexture)
                                        } catch (e: IOException) {
                                            e.printStackTrace()
                                        }
                                        flashOn = true
                                        camera!!.startPreview()
                                    }
                                } else {
                                    try {
                                        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
                                        // This local cameraId shadows the field; turnOffFlash
                                        // fills the field on its own.
                                        val cameraId = cameraManager.cameraIdList[0]
                                        if (!flashOn) {
                                            // flashOn is set before setTorchMode, so even if that
                                            // call fails, the next tick goes to turnOffFlash.
                                            flashOn = true
                                            try {
                                                cameraManager.setTorchMode(cameraId, true)
                                            } catch (e: CameraAccessException) { e.printStackTrace() }
                                        }
                                    } catch (e: CameraAccessException) {
                                        e.printStackTrace()
                                    } catch (ae: ArrayIndexOutOfBoundsException) {
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        turnOffFlash()
                    }
                    // Reposting happens whether the torch was turned on or off, so the loop only
                    // ends through removeCallbacks.
                    handler.postDelayed(this, 155)
                }
            }
            handler.post(flashRunnable!!)
        }




        val vibrateEnabled = getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).getBoolean("isvibrateenabled",false)
        vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrateEnabled == true) {
            // The array alternates delays and durations: start at once, vibrate 800 ms, pause 200
            // ms, vibrate 1200 ms, and so on. Repeating from index 1 on O and up, or from index 0
            // below, gives the same cycle because index 0 is a 0 ms delay.
            val pattern = longArrayOf(0, 800, 200, 1200, 300, 2000, 400, 4000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val vibrationEffect = VibrationEffect.createWaveform(pattern, 1)
                vibrator.vibrate(vibrationEffect)
            } else { vibrator.vibrate(pattern, 0) }
        }



        // Each button gets the code that DigitKeyListener maps back to its label. Digits 1 to 8
        // use the digit plus 2, nine uses 0 and zero uses 1. Del uses 2, which clears the whole
        // field rather than one character.
        oneButton.setOnClickListener(DigitKeyListener(3, this))
        twoButton.setOnClickListener(DigitKeyListener(4, this))
        threeButton.setOnClickListener(DigitKeyListener(5, this))
        fourButton.setOnClickListener(DigitKeyListener(6, this))
        fiveButton.setOnClickListener(DigitKeyListener(7, this))
        sixButton.setOnClickListener(DigitKeyListener(8, this))
        sevenButton.setOnClickListener(DigitKeyListener(9, this))
        eightButton.setOnClickListener(DigitKeyListener(10, this))
        nineButton.setOnClickListener(DigitKeyListener(0, this))
        zeroButton.setOnClickListener(DigitKeyListener(1, this))
        delButton.setOnClickListener(DigitKeyListener(2, this))

        sendButton.setOnClickListener {
            // If no password was ever saved, "1234" unlocks.
            val password = prefs.getString("password", "1234")
            enteredPin = pinEditText.text.toString()
            if (password == enteredPin) {
                if (alarmPlayer != null) {
                    if (alarmPlayer!!.isPlaying) {
                        alarmPlayer!!.stop()
                    }
                }
                // The attempt counter is reset in the default shared preferences, a third store.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("attempts_no", 0).apply()
                // The callback is removed before turnOffFlash; otherwise a pending tick could
                // light the torch again.
                if (flashRunnable != null){handler.removeCallbacks(flashRunnable!!)}
                turnOffFlash()
                // Records the unlock in the companion for other code to read.
                unlockState = 1
                val intent = Intent(this, FrontActivity::class.java)
                startActivity(intent)
                // FrontActivity is started first; then finishAffinity closes this activity and
                // those below it in the task that share its affinity.
                finishAffinity()
            } else {
                // A wrong PIN clears the field and shows an error, but the alarm, flashing and
                // vibration keep running.
                pinEditText.setText("")
                pinEditText.error = "Wrong Pin!"
                pinEditText.requestFocus()
            }
        }
    }


    override fun onDestroy() {
        // lockActive is set to true here too, not cleared.
        lockActive = true
        super.onDestroy()
        Log.d("EnterPin", "onDestroy: ")
        // Cancelling the vibrator also stops a repeating waveform, which would otherwise continue
        // after the activity is gone.
        vibrator.cancel()
        if (flashRunnable != null) {  handler.removeCallbacks(flashRunnable!!)}
        turnOffFlash()
        if (alarmPlayer != null) {
            if (alarmPlayer!!.isPlaying) {
                alarmPlayer!!.stop()
            }
            // The player is released and nulled because the shared companion field outlives this
            // instance.
            alarmPlayer!!.release()
            alarmPlayer = null
        }

    }


    /**
     * The JvmField fields are plain static fields, and each new EnterPin replaces alarmPlayer in
     * onCreate.
     */
    companion object {
        var unlockState = 0
        @JvmField
        var alarmPlayer: MediaPlayer? = null
        @JvmField
        var lockActive: Boolean = false
    }

    override fun onKeyDown(keyCode: Int, msg: KeyEvent): Boolean {
        // Returning true consumes volume and back presses, so they cannot lower the alarm or leave
        // the screen.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_BACK)) {
            return true
        }
        if ((keyCode == KeyEvent.KEYCODE_HOME)) {
            Toast.makeText(applicationContext, "Enter password to go home", Toast.LENGTH_SHORT).show()
            return true
        }
        return super.onKeyDown(keyCode, msg)
    }    //this is the part responsible for the part where we catch the press of a home key or back or volume buttons


    /**
     * Whenever the activity pauses, it brings its own task back to the front. moveTaskToFront
     * needs the REORDER_TASKS permission.
     */
    override fun onPause() {
        super.onPause()
        lockActive = true
        val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.moveTaskToFront(taskId, 0)
//         this GIVES TO FOCUS OF THE ACTIVITY ON THIS ACTIVITY EVERYTIME
    }

    /**
     * lockActive is raised again every time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()

        lockActive = true
    }
}

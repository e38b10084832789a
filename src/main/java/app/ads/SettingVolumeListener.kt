/*
 * Previews the anti-theft alarm tone at a seek-bar volume and saves that volume, following the
 * same steps as the full-battery listener but with its own preference keys and tone set. Progress
 * changes go into the screen's volumeLevel, and a drag start stops and releases the screen's
 * current MediaPlayer. A drag end builds a new player from the saved tone number, sets the music
 * stream to volumeLevel, starts playback and stores the level. The player and the level live on
 * SettingScreen.
 */
package app.ads

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.widget.SeekBar
import android.widget.Toast

import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.activities.SettingScreen

class SettingVolumeListener(val settingScreen: SettingScreen) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBarAntiTheft: SeekBar, progress: Int, fromUser: Boolean) {
        // Used unchanged as the STREAM_MUSIC index below, so the seek bar's range sets the volume
        // steps.
        settingScreen.volumeLevel = progress
    }

    override fun onStartTrackingTouch(seekBarAntiTheft: SeekBar) {
        if (settingScreen.mediaPlayer != null) {
            // Stops the preview from the last release, so a new drag does not overlap it.
            settingScreen.mediaPlayer!!.stop()
            settingScreen.mediaPlayer!!.release()
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // For tones 1 to 3 the resource number is one higher, so tone 1 plays alarm_2_cr; the
        // default 0 falls to else and also plays alarm_2_cr.
        val savedTone = settingScreen?.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE)?.getInt("checked_number_for_anti_theft", 0)
        when (savedTone) {

            1 -> {
                settingScreen.mediaPlayer = MediaPlayer.create(settingScreen, R.raw.alarm_2_cr)
            }
            2 -> {
                settingScreen.mediaPlayer = MediaPlayer.create(settingScreen, R.raw.alarm_3_cr)
            }
            3 -> {
                settingScreen.mediaPlayer = MediaPlayer.create(settingScreen, R.raw.alarm_4_cr)
            }
            4 -> {
                settingScreen.mediaPlayer = MediaPlayer.create(settingScreen, R.raw.alarm_sound1)
            }
            5 -> {
                settingScreen.mediaPlayer = MediaPlayer.create(settingScreen, R.raw.alarm_sound2)
            }
            6 -> {
                settingScreen.mediaPlayer = MediaPlayer.create(settingScreen, R.raw.alarm_sound3)
            }

            // 1231 marks a system sound chosen by URI
            1231 -> {
                settingScreen.mediaPlayer = MediaPlayer.create(
                    settingScreen,
                    Uri.parse(
                        settingScreen?.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE)
                            ?.getString("SYSTEM_SOUND_uri_4_Theft", null)
                    )
                )
            }
            else -> {
                settingScreen.mediaPlayer = MediaPlayer.create(settingScreen, R.raw.alarm_2_cr)
            }
        }

        val audioManager =
            settingScreen.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, settingScreen.volumeLevel, 0)

        // A null from MediaPlayer.create skips playback; an exception from start shows the toast.
        if (settingScreen.mediaPlayer != null) {
            try {
                settingScreen.mediaPlayer!!.start()
            } catch (error: Exception) {
                Toast.makeText(
                    settingScreen,
                    "Must selected ringtone first!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        settingScreen?.let {
            val sharedPreference =  it.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE)
            val editor = sharedPreference.edit()
            // This key is distinct from the full-battery volume key, so each alarm keeps its own
            // level; apply saves in the background.
            val volumeKey = "HOW_MUCH_VOLUME"
            editor.remove(volumeKey)
            editor.putInt(volumeKey, settingScreen.volumeLevel)
            editor.apply()
        }
    }
}

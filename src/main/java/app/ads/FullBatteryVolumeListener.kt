/*
 * Previews the full-battery alarm tone at a seek-bar volume and saves that volume. Progress
 * changes are copied into the activity's volumeLevel, and a drag start stops and releases the
 * activity's current MediaPlayer. A drag end builds a new player from the tone number saved in
 * shared preferences, sets the music stream to volumeLevel, starts playback and stores the level.
 * The player and the level live on FullBatterySettings, and the listener keeps no state of its
 * own.
 */
package app.ads

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.widget.SeekBar
import android.widget.Toast

import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.activities.FullBatterySettings

class FullBatteryVolumeListener(val activity: FullBatterySettings) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // The raw progress is later passed unchanged to setStreamVolume as a STREAM_MUSIC index,
        // so the seek bar's range decides the volume steps.
        activity.volumeLevel = progress
    }

    override fun onStartTrackingTouch(seekBarBattery: SeekBar) {
        if (activity.mediaPlayer != null) {
            // Stops the preview started by the last release, so a new drag does not play over it.
            activity.mediaPlayer!!.stop()
            activity.mediaPlayer!!.release()
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Defaults to 0 when no tone was saved; 0 matches no branch, so the else case plays
        // alarm_1_fb, the same as tone 1.
        val savedTone = activity?.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE)?.getInt("checked_number_for_battery_full", 0)
        Log.d("FullBatteryVolumeListener", "onStopTrackingTouch: $savedTone")
        when (savedTone) {
            1 -> {
                activity.mediaPlayer = MediaPlayer.create(activity, R.raw.alarm_1_fb)
            }
            2 -> {
                activity.mediaPlayer = MediaPlayer.create(activity, R.raw.alarm_2_fb)
            }
            3 -> {
                activity.mediaPlayer = MediaPlayer.create(activity, R.raw.alarm_3_fb)
            }
            4 -> {
                activity.mediaPlayer = MediaPlayer.create(activity, R.raw.alarm_4_fb)
            }
            5 -> {
                activity.mediaPlayer = MediaPlayer.create(activity, R.raw.alarm_5_fb)
            }
            6 -> {
                activity.mediaPlayer = MediaPlayer.create(activity, R.raw.alarm_6_fb)
            }

            // 123 marks a system sound chosen by URI
            123 -> {
                activity.mediaPlayer = MediaPlayer.create(
                    activity,
                    Uri.parse(
                        activity?.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE)
                            ?.getString("SYSTEM_SOUND_uri", null)
                    )
                )
            }

            else -> {
                activity.mediaPlayer = MediaPlayer.create(activity, R.raw.alarm_1_fb)
            }
        }
        val audioManager =
            activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Set before start so the preview already plays at the chosen level; flags 0 shows no
        // volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.volumeLevel, 0)

        // MediaPlayer.create returns null when the source cannot be prepared, which skips
        // playback; an exception from start shows the toast.
        if (activity.mediaPlayer != null) {
            try {
                activity.mediaPlayer!!.start()
            } catch (error: Exception) {
                Toast.makeText(
                    activity,
                    "Must selected ringtone first!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        activity?.let {
            val sharedPreference =  it.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE)
            val editor = sharedPreference.edit()
            val volumeKey = "HOW_MUCH_VOLUMEfullbatteryalarm"
            // The key differs from the anti-theft volume key, so each alarm keeps its own level;
            // apply saves in the background.
            editor.remove(volumeKey)
            editor.putInt(volumeKey, activity.volumeLevel)
            editor.apply()
        }
    }
}

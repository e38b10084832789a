/*
 * Drives the alarm volume preview on the ChargerAlarmSettings screen. Progress changes only record
 * the value in volumeLevel. Touching the bar stops and releases any player held on the activity.
 * Letting go builds a new MediaPlayer for the sound chosen under checked_number_for_anti_theft,
 * sets the music stream to the recorded level, plays the sound and saves the level as
 * HOW_MUCH_VOLUME. All three callbacks share mediaPlayer and volumeLevel on the activity, and one
 * preview plays per drag.
 */
package app.ads

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.widget.SeekBar
import android.widget.Toast
import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.activities.ChargerAlarmSettings

class VolumeSeekListener(private val activity: ChargerAlarmSettings) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // The progress is later used unchanged as the STREAM_MUSIC index. For example, progress 7
        // becomes index 7 whatever the bar's maximum is.
        activity.volumeLevel = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // After release, mediaPlayer still points at the released player. onStopTrackingTouch
        // replaces it before the next start.
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer!!.stop()
            activity.mediaPlayer!!.release()
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val i = activity.getSharedPreferences(
            "com.norlafen.charger.removal.alarm",
            Context.MODE_PRIVATE
        ).getInt("checked_number_for_anti_theft", 0)
        // 1231 plays the system sound stored as SYSTEM_SOUND_uri_4_Theft. 1 to 6 pick bundled
        // sounds. Anything else, including the default 0, falls back to alarm_2_cr.
        if (i == 1231) {
            // MediaPlayer.create returns null when the source cannot be opened, and the null check
            // before start covers that.
            activity.mediaPlayer = MediaPlayer.create(
                activity,
                Uri.parse(
                    activity.getSharedPreferences(
                        "com.norlafen.charger.removal.alarm",
                        Context.MODE_PRIVATE
                    ).getString("SYSTEM_SOUND_uri_4_Theft", null)
                )
            )
        } else if (i == 1) {
            activity.mediaPlayer = MediaPlayer.create(activity, R.raw.alarm_2_cr)
        } else if (i == 2) {
            activity.mediaPlayer =
                MediaPlayer.create(activity, R.raw.alarm_3_cr)
        } else if (i == 3) {
            activity.mediaPlayer =
                MediaPlayer.create(activity, R.raw.alarm_4_cr)
        } else if (i == 4) {
            activity.mediaPlayer =
                MediaPlayer.create(activity, R.raw.alarm_sound1)
        } else if (i == 5) {
            activity.mediaPlayer =
                MediaPlayer.create(activity, R.raw.alarm_sound2)
        } else if (i == 6) {
            activity.mediaPlayer =
                MediaPlayer.create(activity, R.raw.alarm_sound3)
        } else {
            activity.mediaPlayer =
                MediaPlayer.create(activity, R.raw.alarm_2_cr)
        }
        val volumeControl = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The value is read once, and the same number is applied to the stream and saved to
        // preferences.
        val volume = activity.volumeLevel
        // Flags 0 means no volume UI is shown.
        volumeControl.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        // A start failure shows a toast instead of propagating.
        if (activity.mediaPlayer != null) {
            try {
                activity.mediaPlayer!!.start()
            } catch (e: java.lang.Exception) {
                Toast.makeText(activity, "Must selected ringtone first!", Toast.LENGTH_SHORT).show()
            }
        }
        val editor = activity.getSharedPreferences(
            "com.norlafen.charger.removal.alarm",
            Context.MODE_PRIVATE
        ).edit()
        // The saved level is the same index that was just applied to STREAM_MUSIC.
        editor.remove("HOW_MUCH_VOLUME")
        editor.putInt("HOW_MUCH_VOLUME", volume)
        editor.apply()
    }
}

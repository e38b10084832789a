package app.battery.receiver

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnPreparedListener
import android.os.BatteryManager
import com.norlafen.charger.removal.alarm.activities.FullBatterySettings
import com.norlafen.charger.removal.alarm.activities.StopBatteryFullAlarm

/**
 * Launches StopBatteryFullAlarm only when all three hold: charger on AC or USB, is_CHARGE_FULL or
 * is_CHARGE_FULL_NOTI is true, and the charge has reached the chosen level. The MediaPlayer
 * callbacks are not used by onReceive.
 */
@Suppress("NAME_SHADOWING")
class BatteryFullReceiver : BroadcastReceiver(), OnPreparedListener, OnErrorListener,
    OnCompletionListener {
    var batteryStatus = 0
    var context: Context? = null
    lateinit var preferences: SharedPreferences
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            // preferences is set only for a non-null context. On a first call with a null context,
            // the lateinit read below throws.
            preferences = context.getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE)
        }
        // When no level has been stored, 100 is used, so only a full charge qualifies.
        val userSetLevel = preferences.getInt("userSetLevel", 100)


        this.context = context
        // battery status tells whether the battery is already full; otherwise
        // the percentage is calculated to decide whether to show the alarm screen
        this.batteryStatus = intent!!.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // This value only picks which of the level blocks below runs. The comparisons always use
        // the stored userSetLevel.
        val userSetLevelFullBatt = FullBatterySettings.userSetLevel

        // get from battery status
        batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        // get battery full capacity scale
        val batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        val plugged = intent.getIntExtra("plugged", -1)

        // calculate value using current state of battery
        val batPercentage = (batteryLevel.toFloat() / batteryScale * 100).toInt()

        // two levels are checked: the one held by FullBatterySettings
        // and the one stored in the preferences
        // the alarm only fires when one of these flags is enabled
        var isCHARGE_FULL: Boolean? = null
        // This reads a different preference file than preferences. A null context yields null,
        // which the == true check below treats as off.
        isCHARGE_FULL = context?.getSharedPreferences(
            "com.norlafen.charger.removal.alarm",
            Context.MODE_PRIVATE
        )?.getBoolean("is_CHARGE_FULL", false)


        var isCHARGE_FULL_NOTI: Boolean? = null
        isCHARGE_FULL_NOTI = context?.getSharedPreferences(
            "com.norlafen.charger.removal.alarm",
            Context.MODE_PRIVATE
        )?.getBoolean("is_CHARGE_FULL_NOTI", false)

        // check whether the charger (AC or USB) is plugged in
        // if not, do nothing; if yes, do calculation and act accordingly
        var chargeStatus = false
        // Any other plugged value, wireless included, leaves chargeStatus false, so no alarm.
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB) {
            chargeStatus = true
        }
        var userSetCharge = false
        // The three blocks share one condition and differ only in which level enables them. Any
        // other level, e.g. 85, never sets userSetCharge. A FULL status passes regardless of
        // level.
        if (userSetLevelFullBatt == 100 || userSetLevel == 100) {
            if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL || batteryLevel >= userSetLevel || batPercentage >= userSetLevel
            ) {
                userSetCharge = true
            }
        }
        if (userSetLevelFullBatt == 90 || userSetLevel == 90) {
            if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL || batteryLevel >= userSetLevel || batPercentage >= userSetLevel
            ) {
                userSetCharge = true
            }
        }
        if (userSetLevelFullBatt == 80 || userSetLevel == 80) {
            if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL || batteryLevel >= userSetLevel || batPercentage >= userSetLevel
            ) {
                userSetCharge = true
            }
        }
        if (chargeStatus && (isCHARGE_FULL == true || isCHARGE_FULL_NOTI == true) && userSetCharge) {
            // This counts every qualifying broadcast, including ones where the alarm screen is
            // already showing.
            alarmLaunchCount++
            val am = this.context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // skip when the alarm screen is already the base of a running task
            val taskInfo = am.getRunningTasks(Int.MAX_VALUE)
            var alarmShowing = false
            for (task in taskInfo) {
                if (StopBatteryFullAlarm::class.java.canonicalName.equals(
                        task.baseActivity!!.className,
                        ignoreCase = true
                    )
                ) {
                    alarmShowing = true
                    break
                }
            }
            if (!alarmShowing) {
                val alarmIntent = Intent(context, StopBatteryFullAlarm::class.java)
                // NEW_TASK is required when starting from a non-Activity context. CLEAR_TASK
                // replaces any existing task for this activity.
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                try {
                    context!!.startActivity(alarmIntent)
                } catch (ignored: NullPointerException) {
                }
            }
        }
    }

    override fun onPrepared(mediaPlayer: MediaPlayer) {}

    override fun onError(mediaPlayer: MediaPlayer, i: Int, i2: Int): Boolean {
        return false
    }

    /**
     * Restarts playback when it ends, so a player using this listener loops.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        mediaPlayer.start()
    }

    /**
     * These live in the companion object, so they are shared by every receiver instance for the
     * life of the process.
     */
    companion object {
        var alarmLaunchCount = 0
        var batteryLevel = 0
    }
}

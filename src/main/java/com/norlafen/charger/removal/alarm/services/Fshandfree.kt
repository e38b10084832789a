/*
 * Listens for headset plug broadcasts through a HeadsetPlugReceiver that is replaced on each
 * start. From O on, every onStartCommand builds a high-importance channel and posts a foreground
 * notification that opens FrontActivity. On exactly N it only posts a plain notification. It then
 * unregisters the receiver it registered before, makes a new one and registers it on the service
 * context, so one receiver at most is live at a time. onTaskRemoved sets an alarm that restarts
 * the service 500 ms later. The companion stops and releases the alarm player that EnterPin holds.
 */
package com.norlafen.charger.removal.alarm.services

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import app.receivers.HeadsetPlugReceiver
import androidx.core.app.NotificationCompat
import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.activities.EnterPin
import com.norlafen.charger.removal.alarm.activities.FrontActivity

/**
 * Service that registers a HeadsetPlugReceiver each time it is started, in place of the one before,
 * and shows a foreground notification from Android O on.
 */
class Fshandfree : Service() {
    /**
     * The builder, channel and manager are built again on each onStartCommand from O on, and stay
     * null on older versions.
     */
    var builder: NotificationCompat.Builder? = null
    var channel: NotificationChannel? = null
    var notificationManager: NotificationManager? = null
    /**
     * Set at construction so onDestroy always holds an instance. onStartCommand unregisters the
     * one it registered before and registers a new one, which onDestroy unregisters.
     */
    var receiver: BroadcastReceiver = HeadsetPlugReceiver()

    override fun onDestroy() {
        Log.e("in on destroy", "on destroy ma han ")
        unregisterReceiver(receiver)
        super.onDestroy()
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // The notification is rebuilt and posted on every start, not only on the first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager =
                applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val iNotification = Intent(applicationContext, FrontActivity::class.java)
            // Tapping the notification opens FrontActivity, and FLAG_IMMUTABLE keeps the
            // PendingIntent from being changed by other apps.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                iNotification,
                PendingIntent.FLAG_IMMUTABLE
            )
            builder = NotificationCompat.Builder(this, "my_channel_01")
            builder!!.setContentTitle("Handsfree Removel Alert")
            // Priority and defaults only take effect before O. From O on, the channel's
            // IMPORTANCE_HIGH decides how the notification behaves.
            builder!!.setPriority(Notification.PRIORITY_HIGH)
            builder!!.setDefaults(Notification.DEFAULT_ALL)
            builder!!.setContentText("Handsfree Removel detection service is running!")
            builder!!.setTicker("NotificationService is ready")
            builder!!.setSmallIcon(R.mipmap.ic_launcher)
            builder!!.setOngoing(true)
            builder!!.setAutoCancel(true)
            builder!!.setContentIntent(pendingIntent)
            var notification: Notification? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = "my_channel_01"
                channel = NotificationChannel(
                    notificationChannel,
                    "My Notifications", NotificationManager.IMPORTANCE_HIGH
                )

                // Configure the notification channel.
                channel!!.description = "Channel description"
                notificationManager?.createNotificationChannel(channel!!)
                builder?.setChannelId(notificationChannel)
                notification = builder?.build()
                // FLAG_SHOW_LIGHTS is ORed in, so the flags the builder set are kept.
                notification!!.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS
                // Foreground ID 1, and this is the same ID the N branch below uses for its plain
                // notification.
                startForeground(1, notification)
            } else {
                builder?.setChannelId("my_channel_01")
                notification = builder?.build()
                notification!!.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS
                notificationManager?.notify(1, notification)
            }
        }

        // On API 24 only, an ordinary notification is posted, and the service is not made
        // foreground. Before O the channel ID "101" has no effect.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            val iNotification = Intent(applicationContext, FrontActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                iNotification,
                PendingIntent.FLAG_IMMUTABLE
            )
            val builder = NotificationCompat.Builder(this, "101")
            builder.setSmallIcon(R.mipmap.ic_launcher)
            builder.setContentTitle("Handsfree Removel Alert")
            builder.setContentText("Handsfree Removel detection service is running!")
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(1, builder.build())
        }
        // On the first start the receiver built at construction was never registered, so this
        // throws IllegalArgumentException and it is ignored. On later starts it removes the
        // previous registration.
        try {
            unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
        }
        receiver = HeadsetPlugReceiver()
        //register receiver
        val intentFilter = IntentFilter("android.intent.action.HEADSET_PLUG")
        // The receiver is registered on the service context, and HEADSET_PLUG is sticky, so the
        // current plug state arrives at once.
        registerReceiver(receiver, intentFilter)

        // The intent is not read, so a sticky restart with a null intent runs the same path.
        return START_STICKY
    }

    override fun onTaskRemoved(intent: Intent?) {
        val restartServiceIntent = Intent(applicationContext, Fshandfree::class.java)
        // From O on, a service that the alarm starts in the background has to be a foreground one.
        val restartServicePendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            PendingIntent.getForegroundService(applicationContext, 1, restartServiceIntent, PendingIntent.FLAG_IMMUTABLE)
        else PendingIntent.getService(
            applicationContext,
            1,
            restartServiceIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val alarmService = getSystemService(ALARM_SERVICE) as AlarmManager
        // Elapsed-time alarm, 500 ms ahead, that starts this service again after its task is
        // removed.
        alarmService[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500] =
            restartServicePendingIntent
    }


    override fun onBind(intent: Intent?): IBinder? {
      return null
    }

    /**
     * Releases the one alarm player, EnterPin.alarmPlayer, shared across the whole process.
     */
    companion object {
        /**
         * JvmStatic lets Java callers call this as Fshandfree.releaseMediaPlayer() without going
         * through Companion.
         */
        @JvmStatic
        fun releaseMediaPlayer() {
            Log.e("in on destiory", "o go ")
            // Acts only on a player that is playing right now. A paused or stopped player that is
            // not null is left alone and keeps its reference.
            if (EnterPin.alarmPlayer != null && EnterPin.alarmPlayer!!.isPlaying) {
                if (EnterPin.alarmPlayer != null) EnterPin.alarmPlayer!!.stop()
                if (EnterPin.alarmPlayer != null) {
                    EnterPin.alarmPlayer!!.release()
                    // Clearing the shared reference after release makes later calls skip the
                    // player until a new one is set.
                    EnterPin.alarmPlayer = null
                }
            }
        }
    }
}

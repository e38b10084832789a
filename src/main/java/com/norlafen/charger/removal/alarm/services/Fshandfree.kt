package com.norlafen.charger.removal.alarm.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder
import android.util.Log
import app.receivers.HeadsetPlugReceiver
import c.i.b.l
import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.activities.FrontActivity

/**
 * Service that registers a HeadsetPlugReceiver each time it is started and shows a foreground
 * notification from Android O on.
 */
class Fshandfree : Service() {
    var builder: l? = null
    var channel: NotificationChannel? = null
    var notificationManager: NotificationManager? = null
    /**
     * Set at construction so onDestroy always holds an instance. onStartCommand replaces it, and
     * onDestroy unregisters only the instance held last.
     */
    var receiver: BroadcastReceiver = HeadsetPlugReceiver()

    override fun onDestroy() {
        Log.e("in on destroy", "on destroy ma han ")
        // Uses the service's own context, the same one registerReceiver uses in onStartCommand.
        // Register and unregister must use the same context.
        unregisterReceiver(receiver)
        super.onDestroy()
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // The channel is created before startForeground, because a foreground notification on an
        // unknown channel makes the start fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager =
                applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val iNotification = Intent(applicationContext, FrontActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                iNotification,
                PendingIntent.FLAG_IMMUTABLE
            )
            builder = l(this, "my_channel_01")
            builder!!.d("Handsfree Removel Alert")
            builder!!.j = Notification.PRIORITY_HIGH
            builder!!.s.defaults = -1
            builder!!.s.flags = builder!!.s.flags or Notification.FLAG_SHOW_LIGHTS
            builder!!.c("Handsfree Removel detection service is running!")
            builder!!.s.tickerText = l.b("NotificationService is ready")
            builder!!.s.icon = R.mipmap.ic_launcher
            builder!!.e(Notification.FLAG_ONGOING_EVENT, true)
            builder!!.e(Notification.FLAG_AUTO_CANCEL, true)
            builder!!.g = pendingIntent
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
                builder?.q = notificationChannel
                notification = builder?.a()
                startForeground(1, notification)
            } else {
                builder?.q = "my_channel_01"
                notification = builder?.a()
                notificationManager?.notify(1, notification)
            }
        }

        // Only on API 24 (N) a plain notification with ID 1 is posted instead of going foreground.
        // Below N no notification is posted.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            val iNotification = Intent(applicationContext, FrontActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                iNotification,
                PendingIntent.FLAG_IMMUTABLE
            )
            val builder = l(this, "101")
            builder.s.icon = R.mipmap.ic_launcher
            builder.d("Handsfree Removel Alert")
            builder.c("Handsfree Removel detection service is running!")
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(1, builder.a())
        }
        // HEADSET_PLUG is delivered only to receivers registered at runtime, and it is sticky, so
        // the current headset state arrives right away.
        receiver = HeadsetPlugReceiver()
        //register receiver
        val intentFilter = IntentFilter("android.intent.action.HEADSET_PLUG")
        registerReceiver(receiver, intentFilter)

        // START_STICKY means onStartCommand runs again after a restart, with a null intent that is
        // not read.
        return START_STICKY
    }

    override fun onTaskRemoved(intent: Intent?) {
        val restartServiceIntent = Intent(applicationContext, Fshandfree::class.java)
        PendingIntent.getService(
            applicationContext,
            1,
            restartServiceIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }


    override fun onBind(intent: Intent?): IBinder? {
      return null
    }

    /**
     * Player shared across the whole process through the companion object.
     */
    companion object {
        // used to play / stop player...
        var mediaPlayer: MediaPlayer? = null
        fun releaseMediaPlayer() {
            Log.e("in on destiory", "o go ")
            // Only a player that is playing right now is stopped, released and cleared. Any other
            // state leaves the field unchanged.
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                if (mediaPlayer != null) mediaPlayer!!.stop()
                if (mediaPlayer != null) {
                    mediaPlayer!!.release()
                    mediaPlayer = null
                }
            }
        }
    }
}

/*
 * Keeps a ChargerScreenReceiver registered on the application context for power-connected and
 * power-disconnected broadcasts while this service stays in the foreground. onCreate posts the
 * foreground notification first, then builds the filter and registers the receiver. onDestroy
 * removes the notification, unregisters the receiver and swallows the exception when it was never
 * registered. onTaskRemoved sets an alarm that restarts the service 500 ms after the task is
 * removed, and START_STICKY asks the system to recreate it after a kill.
 */
package com.norlafen.charger.removal.alarm.services

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import app.battery.receiver.ChargerScreenReceiver
import androidx.core.app.NotificationCompat
import com.norlafen.charger.removal.alarm.R

class PluginControlService : Service() {
    /**
     * Built in onCreate and kept only to pass to registerReceiver.
     */
    var filter: IntentFilter? = null
    /**
     * The channel ID string and the notification ID 1777 are separate namespaces, so their
     * matching digits do not tie them together.
     */
    var channelId: String = "1777"

    override fun onCreate() {
        super.onCreate()
        // From O on, the channel must exist before startForeground, and this notification carries
        // only a text line, with no title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val NOTIFICATION_ID = 1777
            val channel =
                NotificationChannel(
                    channelId,
                    "NOTIFICATION_CHANNEL_NAME",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            val builder = NotificationCompat.Builder(this, channelId)
            builder.setContentText("Charger Removal Alert is Running!")


            val notification = builder.build()
            startForeground(NOTIFICATION_ID, notification)
        } else {
            val builder = NotificationCompat.Builder(this)
            builder.setContentText("Charger Removal Alert is Running!")
            builder.setOngoing(true)
            builder.setSmallIcon(R.drawable.icon)


            val notification = builder.build()

            // Below O, a failed startForeground is swallowed, and the service continues without
            // being foreground.
            try {
                startForeground(1777, notification)
            } catch (e: Exception) {
            }
        }
        // This must be set before registration, since onDestroy unregisters this same instance.
        this.receiver = ChargerScreenReceiver()
        this.filter = IntentFilter()
        this.filter!!.addAction("android.intent.action.ACTION_POWER_CONNECTED")
        this.filter!!.addAction("android.intent.action.ACTION_POWER_DISCONNECTED")
        try {
            // If registration throws IllegalArgumentException the service keeps running, and the
            // later unregister call throws and is swallowed.
            applicationContext.registerReceiver(this.receiver, this.filter)
        } catch (e: IllegalArgumentException) {
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The start intent carries nothing this service reads.
        return START_STICKY
    }

    override fun onDestroy() {

        // The notification is removed before the receiver is unregistered, and super.onDestroy
        // runs last.
        stopForeground(true);
        try {
            applicationContext.unregisterReceiver(this.receiver) // unregistering the receiver
        } catch (e: IllegalArgumentException) {
        }
        super.onDestroy()

    }

    /**
     * lateinit, so reading it before onCreate would throw. Only onDestroy reads it, after
     * onCreate.
     */
    lateinit var receiver: ChargerScreenReceiver

    override fun onTaskRemoved(rootIntent: Intent) {
        //Restart the service once it has been killed android

        val restartServiceIntent = Intent(applicationContext, PluginControlService::class.java)

        // From O on, a service that the alarm starts in the background has to be a foreground one.
        val restartServicePendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            PendingIntent.getForegroundService(applicationContext, 1, restartServiceIntent, PendingIntent.FLAG_IMMUTABLE)
        else PendingIntent.getService(
            applicationContext,
            1,
            restartServiceIntent,
            PendingIntent.FLAG_IMMUTABLE
        );
        val alarmService = getSystemService(
            ALARM_SERVICE
        ) as AlarmManager;
        // Fires on the elapsed-time clock 500 ms after the task is removed, without waking the
        // device.
        alarmService[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500] =
            restartServicePendingIntent;

        super.onTaskRemoved(rootIntent);
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}

/*
 * Keeps a BatteryFullReceiver registered on the application context for battery-changed and power
 * plug broadcasts while this service runs in the foreground. onCreate first posts the notification
 * that keeps the service foreground, then builds the filter and registers the receiver. onDestroy
 * unregisters it, swallowing failure, and removes the notification. onTaskRemoved sets an
 * elapsed-time alarm that restarts the service 500 ms after the task is swiped away, and
 * START_STICKY covers kills by the system.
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
import app.battery.receiver.BatteryFullReceiver
import androidx.core.app.NotificationCompat
import com.norlafen.charger.removal.alarm.R

class ChargingService : Service() {

    /**
     * Channel ID used only from O on, for the foreground notification.
     */
    var channelId: String = "1703"


    override fun onCreate() {
        super.onCreate()

        // Both branches post the foreground notification under ID 1777, and from O on a channel is
        // needed first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val NOTIFICATION_ID = 1777
            val channel =
                NotificationChannel(channelId, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT)
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            val builder = NotificationCompat.Builder(this, channelId)
            builder.setContentTitle("Charger Alert")
            builder.setContentText("Full Battery Alert is Running!")
            val notification = builder.build()
            startForeground(NOTIFICATION_ID, notification)
        } else {
            val builder = NotificationCompat.Builder(this)
            builder.setContentTitle("Charger Alert")
            builder.setContentText("Full Battery Alert is Running!")
            builder.setOngoing(true)
            builder.setSmallIcon(R.drawable.icon)
            val notification = builder.build()
            // Below O, a failed startForeground is silently ignored, and the receiver is still
            // registered after this.
            try {
                startForeground(1777, notification)
            } catch (e: Exception) {
            }
        }
        // This must be assigned before registration, because onDestroy unregisters the same
        // instance.
        this.receiver = BatteryFullReceiver()
        val localIntentFilter = IntentFilter("android.intent.action.BATTERY_CHANGED")
        localIntentFilter.addAction("android.intent.action.BATTERY_CHANGED")
        localIntentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED")
        localIntentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED")
        // A filter's priority only orders delivery among receivers of ordered broadcasts.
        localIntentFilter.priority = 999
        try {
            // On IllegalArgumentException the service keeps running without a registered receiver.
            applicationContext.registerReceiver(this.receiver, localIntentFilter)
        } catch (e: IllegalArgumentException) {
        }
    }

    override fun onStartCommand(localIntent: Intent?, flags: Int, startId: Int): Int {
        // With START_STICKY the system may recreate the service with a null intent, which this
        // method ignores.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        try {
            // A receiver that was never registered makes this throw IllegalArgumentException,
            // which is swallowed.
            applicationContext.unregisterReceiver(receiver) // unregistering the receiver
        } catch (e: IllegalArgumentException) {
        }
        stopForeground(true)

    }

    /**
     * Set in onCreate, and onDestroy reads it, so the lifecycle order onCreate then onDestroy is
     * relied on.
     */
    lateinit var receiver: BatteryFullReceiver

    override fun onTaskRemoved(rootIntent: Intent) {
        //Restart the service once it has been killed android

        val restartServiceIntent = Intent(applicationContext, ChargingService::class.java)

        // From O on, a service that the alarm starts in the background has to be a foreground one.
        val restartServicePendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // The request code 1 is shared with the other services' restart intents, but the
            // target component differs, so their PendingIntents stay separate.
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
        // The service starts again 500 ms after the task is removed, measured on the elapsed-time
        // clock, which goes on counting while the device sleeps.
        alarmService[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500] =
            restartServicePendingIntent;

        super.onTaskRemoved(rootIntent);
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}

/*
 * Keeps a ChargeStateReceiver registered on the application context for battery-changed,
 * power-connected and power-disconnected broadcasts for as long as this foreground service lives.
 * onCreate posts the foreground notification first and then registers the receiver. onDestroy
 * unregisters it and drops the notification. When the app's task is removed, onTaskRemoved sets an
 * alarm that starts the service again half a second later, and START_STICKY asks the system to
 * recreate it after a kill.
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
import app.battery.receiver.ChargeStateReceiver
import androidx.core.app.NotificationCompat
import com.norlafen.charger.removal.alarm.R

class ChargerDetectService : Service() {


    /**
     * Assigned only in onCreate, and registered on applicationContext, so onDestroy must
     * unregister it on that same context.
     */
    lateinit var receiver: ChargeStateReceiver
    /**
     * Creating a channel again with this same ID on a later onCreate keeps the existing channel
     * rather than adding a second one.
     */
    val CHANNEL_ID = "1702"


    override fun onCreate() {
        super.onCreate()
        // From O on, a foreground notification must belong to a channel, so the channel is created
        // before startForeground, here under notification ID 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val NOTIFICATION_ID = 1
            val channel =
                NotificationChannel(CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT)
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            builder.setContentTitle("Charger Alert")
            builder.setContentText("Charger Detect is Running!")
            val notification = builder.build()
            startForeground(NOTIFICATION_ID, notification)
        } else {
            val builder = NotificationCompat.Builder(this)
            builder.setContentTitle("Charger Alert")
            builder.setContentText("Charger Detect is Running!")
            builder.setOngoing(true)
            builder.setSmallIcon(R.drawable.icon)
            val notification = builder.build()
            // Below O, any exception from startForeground is swallowed, and the service goes on
            // running without being foreground.
            try {
                startForeground(1777, notification)
            } catch (e: Exception) {
            }
        }
        this.receiver = ChargeStateReceiver()
        // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state as
        // soon as it is registered.
        val localIntentFilter = IntentFilter("android.intent.action.BATTERY_CHANGED")
        localIntentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED")
        localIntentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED")
        try {
            applicationContext.registerReceiver(this.receiver, localIntentFilter)
        } catch (e: IllegalArgumentException) {
        }
    }

    override fun onStartCommand(localIntent: Intent?, flags: Int, startId: Int): Int {
        // The start intent is never read, so the null intent that a sticky restart passes in does
        // no harm.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        try {
            // If registration failed in onCreate, this call throws IllegalArgumentException, which
            // is swallowed so teardown still finishes.
            applicationContext.unregisterReceiver(receiver) // unregistering the receiver
        } catch (e: IllegalArgumentException) {
        }

        stopForeground(true)


    }

    override fun onTaskRemoved(rootIntent: Intent) {
        //Restart the service once it has been killed android

        val restartServiceIntent = Intent(applicationContext, ChargerDetectService::class.java)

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
        // ELAPSED_REALTIME does not wake the device, so the restart fires 500 ms after removal, or
        // at the next wake if the device is asleep by then.
        alarmService[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500] =
            restartServicePendingIntent;

        super.onTaskRemoved(rootIntent);
    }

    override fun onBind(intent: Intent): IBinder? {
       return null
    }
}

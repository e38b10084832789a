/*
 * Runs in the foreground and reacts to power plug broadcasts through its own receiver. On power
 * connected, two stored flags decide whether it posts notification 10, which opens FrontActivity.
 * FrontActivity.dismissBatteryDialog is then called whatever the flags say. On power disconnected,
 * notification 10 is cancelled. onCreate registers the receiver before it posts the foreground
 * notification. onDestroy unregisters it, and onTaskRemoved sets an alarm that restarts the
 * service 500 ms later.
 */
package com.norlafen.charger.removal.alarm.services

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationCompat
import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.activities.FrontActivity

class notiService : Service() {


    /**
     * Channel for the foreground notification only. The plug-in notification uses its own channel
     * "10001".
     */
    var channelId: String = "17"

    override fun onCreate() {
        super.onCreate()
        Log.d("WatchMan : ", "\nOnCreate...")
        // Only the two power actions are matched, so battery-level changes never reach the
        // receiver.
        val localIntentFilter = IntentFilter()
        localIntentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED")
        localIntentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED")
        try {
            // Although the receiver property is declared further down, its initializer runs during
            // construction, before the system calls onCreate, so it is not null here.
            applicationContext.registerReceiver(this.receiver, localIntentFilter)
        } catch (e: IllegalArgumentException) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The foreground notification ID 1777 differs from the plug-in notification ID 10, so
            // cancelling one leaves the other.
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
            builder.setContentText("Notification Service is Running!")


            val notification = builder.build()
            startForeground(NOTIFICATION_ID, notification)
        } else {
            val builder = NotificationCompat.Builder(this)
            builder.setContentText("Notification Service is Running!")
            builder.setOngoing(true)
            builder.setSmallIcon(R.drawable.icon)


            val notification = builder.build()

            try {
                startForeground(1777, notification)
            } catch (e: Exception) {
            }
        }
        Log.d("jdoe onCreate", "onCreate: $channelId")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    /**
     * Anonymous receiver that refers to this@notiService for intents and resources, so it holds on
     * to the service instance for as long as it stays registered.
     */
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Separate if blocks, but an intent has one action, so at most one block runs per
            // broadcast.
            if (intent.action == "android.intent.action.ACTION_POWER_CONNECTED") {
                // Both flags come from the "com.norlafen.charger.removal.alarm" file and default
                // to false. Nothing is posted until isnotificationenabled is stored true, and a
                // true is_Anti_Theft2 suppresses it.
                val isnotificationenabled =
                    context.getSharedPreferences(
                        "com.norlafen.charger.removal.alarm",
                        Context.MODE_PRIVATE
                    ).getBoolean("isnotificationenabled", false)
                val is_Anti_Theft2 =
                    context.getSharedPreferences(
                        "com.norlafen.charger.removal.alarm",
                        Context.MODE_PRIVATE
                    ).getBoolean("is_Anti_Theft2", false)
                // With isnotificationenabled true and is_Anti_Theft2 false, notification 10 is
                // posted. If is_Anti_Theft2 is true, or isnotificationenabled is false, nothing is
                // posted.
                if (isnotificationenabled && !is_Anti_Theft2) {
                    val notificationIntent = Intent(
                        this@notiService,
                        FrontActivity::class.java
                    )
                    // NEW_TASK together with CLEAR_TASK clears any task FrontActivity already has,
                    // so the tap starts it fresh.
                    notificationIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    val title = "Charger Plugged in"
                    val text = "Click Here to Enable Charger Removal Alarm"
                    val importance = NotificationManager.IMPORTANCE_HIGH
                    // TaskStackBuilder adds FrontActivity's declared parent activities under it,
                    // so Back from the notification goes through them.
                    val stackBuilder = TaskStackBuilder.create(this@notiService)
                    stackBuilder.addParentStack(FrontActivity::class.java)
                    stackBuilder.addNextIntent(notificationIntent)
                    val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE)
                    val icon = BitmapFactory.decodeResource(
                        this@notiService.resources,
                        R.mipmap.ic_launcher
                    )
                    // The "default" channel ID is replaced by "10001" from O on. Before O the ID
                    // is ignored, and the sound and priority come from this builder.
                    val builder = NotificationCompat.Builder(context, "default")
                    builder.setLargeIcon(icon)
                    builder.setSmallIcon(R.mipmap.ic_launcher)
                    builder.setContentTitle(title)
                    builder.setContentText(text)
                    builder.setAutoCancel(true)
                    builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    builder.setContentIntent(pendingIntent)

                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = NotificationChannel(
                            "10001",
                            "NOTIFICATION_CHANNEL_NAME",
                            importance
                        )
                        builder.setChannelId("10001")
                        // Calling this on each plug-in is harmless, because a channel that already
                        // exists keeps its current settings.
                        notificationManager.createNotificationChannel(channel)
                    }
                    // A fixed ID of 10 means that repeated plug-ins replace one notification, and
                    // the disconnect branch can remove it by ID.
                    notificationManager.notify(10, builder.build())
                }
                // This runs on every power-connected broadcast, even when the flags stopped the
                // notification.
                FrontActivity.dismissBatteryDialog()
            }
            if (intent.action == "android.intent.action.ACTION_POWER_DISCONNECTED") {
                val notificationManager: NotificationManager = context.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager
                // Cancelling an ID that is not showing does nothing, so unplugging without a prior
                // notification is fine.
                notificationManager.cancel(10)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
            stopSelf()
        }
        // A receiver that failed to register in onCreate makes this throw
        // IllegalArgumentException, which is ignored.
        try {
            applicationContext.unregisterReceiver(this.receiver) // unregistering the receiver
        } catch (e: IllegalArgumentException) {
        }
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        //Restart the service once it has been killed android

        val restartServiceIntent = Intent(applicationContext, notiService::class.java)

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
        // Starts notiService again 500 ms after its task is removed, counted on the elapsed-time
        // clock.
        alarmService[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500] =
            restartServicePendingIntent;

        super.onTaskRemoved(rootIntent);
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }


}

/*
 * Handles the full-battery alarm switch. Every toggle first logs an ActivateSwitchFullBattAlarm
 * analytics event. Switching on saves enable_checkbox and enable_preference, then looks for a
 * running ChargingService, and only if none runs does it set is_CHARGE_FULL and mannualOnOff and
 * probe connectivity. Online, it shows the activity's loadingDialog and loads an interstitial
 * whose result goes to FullBatteryInterstitialCallback. Offline, it starts ChargingService and
 * opens ActivatingActivity with the FullbatteryAlarm extra. Switching off clears mannualOnOff,
 * is_CHARGE_FULL and is_CHARGE_FULL_NOTI, stops the service, then writes enable_checkbox and
 * enable_preference as false.
 */
package app.ads

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.activities.ActivatingActivity
import com.norlafen.charger.removal.alarm.activities.FullBatteryAlarm
import com.norlafen.charger.removal.alarm.services.ChargingService
import app.ads2.PreferenceUtils

/**
 * The FullBatteryAlarm activity supplies the analytics instance, the loadingDialog field and the
 * Context for every call.
 */
class FullBatteryCheckListener(private val alarmActivity: FullBatteryAlarm) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_ID,"ActivateSwitchFullBattAlarm")
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,"activateswitchfullbattalarm")
        // The event is logged on both on and off toggles, before isChecked is read. The activity's
        // analytics must already be set, because !! throws on null.
        alarmActivity.analytics!!.logEvent("ActivateSwitchFullBattAlarm",params)
        if (isChecked) {
            PreferenceUtils.saveBoolean(alarmActivity,"enable_checkbox", true)
            // enable_preference uses the same key and file as the anti-theft switch, so whichever
            // switch changed last decides its value.
            val editor = alarmActivity.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).edit()
            editor.remove("enable_preference")
            editor.putString("enable_preference", "true")
            editor.apply()
            val manager = alarmActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Up to Int.MAX_VALUE entries are requested. The service counts as running if any
            // entry's class name equals ChargingService's name exactly.
            val services = manager.getRunningServices(Int.MAX_VALUE)
            var isServiceRunning = false
            for (service in services) {
                if (ChargingService::class.java.name
                        .equals(service.service.className)
                ) isServiceRunning = true
            }
            // If the service already runs, switching on only saves enable_checkbox and
            // enable_preference. is_CHARGE_FULL and mannualOnOff keep their old values, and no
            // dialog or ad appears.
            if (!isServiceRunning) {
                // Both flags are written before the probe, so they are already true whichever path
                // follows.
                PreferenceUtils.saveBoolean(alarmActivity,"is_CHARGE_FULL",true)
                PreferenceUtils.saveBoolean(alarmActivity,"mannualOnOff",true)
                // Same rule as the anti-theft probe: true only when mobile or Wi-Fi is connected
                // or connecting; any exception counts as offline.
                var isConnected = false //default is offline
                try {
                    val connectivityManager =
                        alarmActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // A missing network type throws on !!, and the catch counts that as offline.
                    if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!!.state == NetworkInfo.State.CONNECTED || connectivityManager.getNetworkInfo(
                            ConnectivityManager.TYPE_MOBILE
                        )!!.state == NetworkInfo.State.CONNECTING || connectivityManager.getNetworkInfo(
                            ConnectivityManager.TYPE_WIFI
                        )!!.state == NetworkInfo.State.CONNECTING || connectivityManager.getNetworkInfo(
                            ConnectivityManager.TYPE_WIFI
                        )!!.state == NetworkInfo.State.CONNECTED
                    ) {
                        isConnected = true
                    } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!!.state == NetworkInfo.State.DISCONNECTED || connectivityManager.getNetworkInfo(
                            ConnectivityManager.TYPE_WIFI
                        )!!.state == NetworkInfo.State.DISCONNECTED
                    ) {
                        isConnected = false
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    isConnected = false
                }
                if (isConnected) {
                    val builder = AlertDialog.Builder(alarmActivity)


                    val viewGroup = alarmActivity.findViewById<ViewGroup>(android.R.id.content)
                    val dialogView = LayoutInflater.from(alarmActivity)
                        .inflate(R.layout.customview, viewGroup, false)
                    builder.setView(dialogView)
                    // Stored on the activity so the callback, which receives the same activity,
                    // can reach the dialog. Nothing in this listener dismisses it.
                    alarmActivity.loadingDialog = builder.create()
                    alarmActivity.loadingDialog!!.setCancelable(false)
                    alarmActivity.loadingDialog!!.window!!.setDimAmount(0.7f)
                    alarmActivity.loadingDialog!!.show()
                    val adRequest = AdRequest.Builder().build()
                    // The load returns at once, and the ad result is handled by
                    // FullBatteryInterstitialCallback.
                    InterstitialAd.load(
                        alarmActivity,
                        alarmActivity.resources.getString(R.string.admob_interstitial_ad_id),
                        adRequest,
                        FullBatteryInterstitialCallback(alarmActivity)
                    )
                } else {
                    // Offline path: arm the alarm without an ad. The FullbatteryAlarm extra tells
                    // ActivatingActivity which feature was switched on, and an exception from
                    // either start is caught and dropped.
                    val myintent = Intent(alarmActivity, ChargingService::class.java)

                    try {
                        alarmActivity.startService(myintent)
                        val intent4 = Intent(alarmActivity, ActivatingActivity::class.java)
                        intent4.putExtra("FullbatteryAlarm", "FullbatteryAlarm")
                        alarmActivity.startActivity(intent4)
                    } catch (e1: java.lang.Exception) {
                    }
                }
            }
        } else {
            // The off side runs whether or not the service is running. It also clears
            // is_CHARGE_FULL_NOTI, which the on side never sets.
            val myintent = Intent(alarmActivity, ChargingService::class.java)
            PreferenceUtils.saveBoolean(alarmActivity,"mannualOnOff",false)
            PreferenceUtils.saveBoolean(alarmActivity,"is_CHARGE_FULL",false)
            PreferenceUtils.saveBoolean(alarmActivity,"is_CHARGE_FULL_NOTI",false)
            alarmActivity.applicationContext.stopService(
                myintent
            )
            // enable_checkbox and enable_preference are written only after the service is told to
            // stop, the reverse of the order used on the on side.
            PreferenceUtils.saveBoolean(alarmActivity,"enable_checkbox", false)
            val editor = alarmActivity.getSharedPreferences(
                "com.norlafen.charger.removal.alarm",
                Context.MODE_PRIVATE
            ).edit()
            editor.remove("enable_preference")
            editor.putString("enable_preference", "false")
            editor.apply()
        }
    }
}

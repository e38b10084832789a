/*
 * Persists the anti-theft switch state and then either arms the charger-removal alarm right away
 * or first puts up a loading dialog and requests an interstitial ad. Turning the switch on writes
 * three flags: enable_checkbox_charger and is_Anti_Theft2 through PreferenceUtils, and
 * enable_preference as a string in the shared preferences file. A connectivity probe then picks
 * the path. Offline starts PluginControlService and opens ActivatingActivity. Online stores a
 * dialog in the activity's loadingDialog and hands the ad result to ChargerAdLoadCallback. Turning
 * the switch off writes the same three flags as false and stops the service.
 */
package app.ads

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.activities.ActivatingActivity
import com.norlafen.charger.removal.alarm.activities.ChargerAntiTheft
import com.norlafen.charger.removal.alarm.services.PluginControlService
import app.ads2.PreferenceUtils

/**
 * Holds the ChargerAntiTheft activity because both branches use it as the Context for preferences,
 * services and intents, and the online branch writes its loadingDialog field.
 */
class AntiTheftCheckListener(private val activity: ChargerAntiTheft) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        // Only isChecked picks the branch and buttonView is never read, so the listener does not
        // depend on which switch it is attached to.
        if (isChecked){
            PreferenceUtils.saveBoolean(activity,"enable_checkbox_charger", true)
            // enable_preference is stored as the String "true" or "false", not a Boolean, so
            // readers must compare strings. The remove and put on the same key in one editor leave
            // the new string in place.
            val editor = activity.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE).edit()
            editor.remove("enable_preference")
            editor.putString("enable_preference", "true")
            editor.apply()
            PreferenceUtils.saveBoolean(activity,"is_Anti_Theft2", true)
            // Stays false unless the probe proves mobile or Wi-Fi is connected or connecting. A
            // state that is neither of those nor DISCONNECTED, such as SUSPENDED, matches no
            // branch and also leaves it false.
            var isConnected = false //default is offline
            try {
                val connectivityManager =activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Mobile or Wi-Fi connected or connecting counts as online. If a type is absent,
                // !! throws, and the catch treats that as offline.
                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!!.state == NetworkInfo.State.CONNECTED || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!!.state == NetworkInfo.State.CONNECTING || connectivityManager.getNetworkInfo(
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
            // Online: show the non-cancelable customview dialog and load an interstitial. The load
            // result is handled by ChargerAdLoadCallback, and this branch does not start
            // PluginControlService itself.
            if (isConnected) {
                val builder = AlertDialog.Builder(activity)


                // The content root is passed only so inflation gets layout params. attachToRoot
                // false keeps the view out of the activity's own hierarchy, and the dialog shows
                // it instead.
                val viewGroup =activity.findViewById<ViewGroup>(android.R.id.content)
                val dialogView =
                    LayoutInflater.from(activity).inflate(R.layout.customview, viewGroup, false)
                builder.setView(dialogView)
                // The dialog is kept on the activity so that the ad-load callback, which receives
                // the same activity, can reach it. Because it is not cancelable, back and outside
                // taps do not dismiss it.
                activity.loadingDialog = builder.create()
                activity.loadingDialog!!.setCancelable(false)
                // A dim amount of 0.7 darkens the screen behind the dialog to 70 percent of full
                // dim.
                activity.loadingDialog!!.window!!.setDimAmount(0.7f)
                activity.loadingDialog!!.show()
                val adRequest = AdRequest.Builder().build()
                // The ad unit id comes from a string resource. The load is asynchronous, so this
                // method returns while the dialog is still showing.
                InterstitialAd.load(
                    activity,
                    activity.resources.getString(R.string.admob_interstitial_ad_id),
                    adRequest,
                    ChargerAdLoadCallback(activity)
                )


            } else {
                // Offline path: start the service, then open ActivatingActivity with the
                // ChargerAlertActivation extra so it knows which alarm was armed.
                val myintent =
                    Intent(activity.applicationContext, PluginControlService::class.java)
                try {
                    activity.startService(myintent)
                    val intent1 = Intent(activity, ActivatingActivity::class.java)
                    intent1.putExtra("ChargerAlertActivation", "ChargerAlertActivation")
                    activity.startActivity(intent1)
                } catch (e: java.lang.Exception) {
                }
            }

        }


            else {
            // The off path writes all three flags as false before stopping the service.
            // stopService on a service that is not running does nothing.
            val myintent =
                Intent(activity, PluginControlService::class.java)

            PreferenceUtils.saveBoolean(activity,"enable_checkbox_charger", false)
            val editor: SharedPreferences.Editor =
                activity.getSharedPreferences("com.norlafen.charger.removal.alarm", Context.MODE_PRIVATE)
                    .edit()
            editor.remove("enable_preference")
            editor.putString("enable_preference", "false")
            editor.apply()
            PreferenceUtils.saveBoolean(activity,"is_Anti_Theft2", false)
                // The service is stopped through the application context while the intent was
                // built with the activity; both resolve to the same component.
                activity.applicationContext.stopService(
                    myintent
                )

        }




    }
}

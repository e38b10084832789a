/*
 * Screen for arming an alarm tied to a wired headset. The switch's checked state is saved in the
 * switchValue preferences and restored in onCreate. Turning it on checks overlay permission on API
 * 23 and up, then requires the flag handsFreeConnected, which HeadsetPlugReceiver keeps from
 * HEADSET_PLUG broadcasts. With a network, arming shows a loading dialog and loads an interstitial
 * handed to HandsFreeAdLoadCallback; offline, it opens ActivatingActivity, saves the state and
 * starts Fshandfree directly. Turning it off saves false, releases Fshandfree's player and stops
 * the service. The receiver lives from onCreate to onDestroy, and a bottom banner loads when
 * online.
 */
package com.norlafen.charger.removal.alarm.activities

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.firebase.analytics.FirebaseAnalytics
import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.services.Fshandfree

import app.common.util.helpers.TextBuilderHelper
import app.ads.HandsFreeAdLoadCallback
import app.ads.HandsFreeOverlayPermissionListener

class ActivityHandsFree : AppCompatActivity() {

    /**
     * Loaded in onCreate from the saved switch state and read only there, to restore the switch.
     */
    var savedCheckValue = false
    var analytics: FirebaseAnalytics? = null
    private lateinit var activatedTextView: TextView
    /**
     * Made unclickable while the alarm is armed and clickable again when it is disarmed.
     */
    @JvmField
    var alarmSettingButton: Button? = null
    var backButton: ImageView? = null
    @JvmField
    var permissionLauncher: ActivityResultLauncher<Intent>? = null
    var headsetReceiver: BroadcastReceiver? = null
    var adContainer: FrameLayout? = null
    var adView: AdView? = null
    @JvmField
    var interstitialAd: InterstitialAd? = null
    @JvmField
    var loadingDialog: AlertDialog? = null

    companion object {
        /**
         * Process-wide headset flag: false until a HEADSET_PLUG broadcast with state 1 arrives,
         * and shared by every instance of this screen.
         */
        var handsFreeConnected = false
        @JvmField
        var handsFreeSwitch: SwitchCompat? = null
        @JvmStatic
        fun saveSwitchState(activity: ActivityHandsFree, isChecked: Boolean) {
            val sharedPreferences: SharedPreferences =
                activity.getSharedPreferences("switchValue", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putBoolean("addCheckValue", isChecked)
            editor.commit()
        }
    }

    /**
     * Returns true when mobile or Wi-Fi is connected or connecting. A network type the device
     * lacks counts as neither. States other than those listed give false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        try {
            // getNetworkInfo gives null for a type the device lacks, and ?. turns that into a
            // failed comparison instead of an exception.
            val connectivityManager=context.getSystemService(Context.CONNECTIVITY_SERVICE)    as ConnectivityManager
            // For example, mobile DISCONNECTED with Wi-Fi CONNECTED returns true, because this
            // test covers every connected or connecting case before any disconnected one.
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.state == NetworkInfo.State.CONNECTED || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.state == NetworkInfo.State.CONNECTING || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.state == NetworkInfo.State.CONNECTING || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.state == NetworkInfo.State.CONNECTED) {
                return true
            } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.state == NetworkInfo.State.DISCONNECTED || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.state == NetworkInfo.State.DISCONNECTED) {
                return false
            }
        } catch (error: Exception) {
            // Errors such as a SecurityException from a missing network-state permission end here
            // and fall through to false.
            error.printStackTrace()
        }
        return false
    }
    fun getActivatedTextView(): TextView {
        // Throws UninitializedPropertyAccessException if called before onCreate assigns the field.
        return activatedTextView
    }
    fun showHandsFreeDialog(activity: Activity, message: String) {
        // Shows a cancelable message dialog. Its button dismisses it, sets the status text back to
        // activate and makes the settings button clickable again, undoing what the switch listener
        // did on arming.
        val d = Dialog(activity)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setCancelable(true)
        d.setContentView(R.layout.dilog_layout)
        val textView1 = d.findViewById<TextView>(R.id.text_dialog)
        textView1.text = message
        val yesBtn = d.findViewById<Button>(R.id.btn_dialog)
        yesBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                d.dismiss()
                val textView = getActivatedTextView()
                textView.text = resources.getString(R.string.activate)
                alarmSettingButton!!.isClickable = true
            }
        })
        d.show()
    }

    class ButtonClickListener(
        private val index: Int,
        private val activity: ActivityHandsFree
    ) : View.OnClickListener {
        /**
         * Index 0 logs an event and closes the screen, and index 1 logs an event and opens
         * ChargerAlarmSettings; other indexes do nothing. analytics must already be set, which
         * onCreate does before attaching these listeners.
         */
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    val bundle = Bundle()
                    bundle.putString("BtnBackHandfree", "btnBackhandfree")
                    activity.analytics!!.logEvent("BtnBackHandfree", bundle)
                    activity.finish()
                }
                1 -> {
                    val bundle = Bundle()
                    bundle.putString("AlarmSettingBtnHandsfree", "alarmsettingbtnhandsfree")
                    activity.analytics!!.logEvent("AlarmSettingBtnHandsfree", bundle)
                    activity.startActivity(Intent(activity, ChargerAlarmSettings::class.java))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hands_free)
        activatedTextView = findViewById<TextView>(R.id.txt_activate)
        analytics = FirebaseAnalytics.getInstance(this)
        val savedHandFreeSwitch = getSharedPreferences("switchValue", MODE_PRIVATE)
        savedCheckValue = savedHandFreeSwitch.getBoolean("addCheckValue", false)
        handsFreeSwitch = findViewById<SwitchCompat>(R.id.switch1)
        backButton = findViewById<ImageView>(R.id.btnBackhandfree)
        alarmSettingButton = findViewById<Button>(R.id.alarm_setting_btn_handsfre)
        val window: Window = getWindow()
        val drawable =
            resources.getDrawable(R.drawable.toolbar_gradeint)
        // This flag lets the transparent status and navigation bar colors below take effect, so
        // the gradient window background shows behind both bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(resources.getColor(android.R.color.transparent))
        window.setNavigationBarColor(resources.getColor(android.R.color.transparent))
        window.setBackgroundDrawable(drawable)
        // The switch is restored before its listener is attached later in onCreate, so
        // setChecked(true) here does not restart the service or ask for permission again.
        if (savedCheckValue == true) {
            if (handsFreeSwitch != null) {
                handsFreeSwitch!!.setChecked(true)
            }
            activatedTextView.text = resources.getString(R.string.activated)
        }
        // Collapsible banner anchored at the bottom
        if (isNetworkAvailable(this)) {
            // Built only when online; otherwise adContainer and adView stay null.
            adContainer = findViewById<FrameLayout>(R.id.native_ad_container)
            adView = AdView(this)
            val bundleCollapseBottom: Bundle = TextBuilderHelper.createBundle("collapsible", "bottom")
            val displayMetrics = TextBuilderHelper.getDisplayMetrics(windowManager.defaultDisplay)
            // Width in dp is pixels divided by density; for example, 1080 px at density 2.75 gives
            // 392.7, which is truncated to 392.
            adView!!.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (displayMetrics.widthPixels / displayMetrics.density).toInt()))
            adView!!.setAdUnitId(resources.getString(R.string.admob_collapsible_banner_ad_id))
            val adRequest: AdRequest =
                AdRequest.Builder().apply { addNetworkExtrasBundle(AdMobAdapter::class.java, bundleCollapseBottom) }.build()
            adView!!.loadAd(adRequest)
            // The ad request is already sent; the view is attached only if the layout has the
            // container.
            if (adContainer != null) {
                adContainer!!.addView(adView)
            } else {
                Log.d("checkCollapseAds", "no ad found")
            }
        }
        if (handsFreeSwitch != null) {
            handsFreeSwitch!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Logged on every change, including setChecked calls made outside this
                    // listener.
                    val bundle = TextBuilderHelper.createBundle("SwitchForHandsfree", "switchforhandsfree")
                    analytics!!.logEvent("SwitchForHandsfree", bundle)
                    if (isChecked) {
                        activatedTextView.text = resources.getString(R.string.activated)
                        // Arming blocks the settings button; the dialog button or unchecking the
                        // switch makes it clickable again.
                        alarmSettingButton!!.isClickable = false
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Overlay permission exists from API 23; without it, a dialog about
                            // the permission is shown and the switch is turned back off.
                            if (!Settings.canDrawOverlays(this@ActivityHandsFree)) {
                                val builder = AlertDialog.Builder(this@ActivityHandsFree)
                                builder.setTitle("Permission")
                                builder.setIcon(R.mipmap.ic_launcher)
                                builder.setMessage("App overlay permission is required for Anti-Theft to overlay on other apps.")
                                val listener =
                                    HandsFreeOverlayPermissionListener(this@ActivityHandsFree)
                                builder.setPositiveButton("OK", listener)
                                val alertDialog = builder.create()
                                alertDialog.show()
                                // Unchecking from inside this listener does not call it again,
                                // so the text and the settings button are reset here.
                                handsFreeSwitch!!.setChecked(false)
                                activatedTextView.text = resources.getString(R.string.activate)
                                alarmSettingButton!!.isClickable = true
                            } else {
                                // setChecked(false) below does not call this listener again;
                                // the dialog's button resets the text and the settings button.
                                if (!handsFreeConnected) {
                                    showHandsFreeDialog(
                                        this@ActivityHandsFree,
                                        "Please Connect The Hand-Free"
                                    )
                                    if (handsFreeSwitch != null) {
                                        handsFreeSwitch!!.setChecked(false)
                                    }
                                }
                                if (handsFreeConnected) {
                                    /* Interstitial Ads */
                                    if (isNetworkAvailable(this@ActivityHandsFree)) {
                                        // Non-cancellable dialog with a 0.7 dim, shown while the
                                        // interstitial loads. The load result goes to
                                        // HandsFreeAdLoadCallback, which receives this activity
                                        // and can reach loadingDialog and interstitialAd.
                                        val dialogBuilder =
                                            AlertDialog.Builder(this@ActivityHandsFree)
                                        val viewGroup =
                                            findViewById<ViewGroup>(android.R.id.content)
                                        val dialogView =
                                            LayoutInflater.from(this@ActivityHandsFree)
                                                .inflate(
                                                    R.layout.customview,
                                                    viewGroup, false
                                                )
                                        dialogBuilder.setView(dialogView)
                                        loadingDialog = dialogBuilder.create()
                                        loadingDialog!!.setCancelable(false)
                                        loadingDialog!!.getWindow()!!.setDimAmount(0.7f)
                                        loadingDialog!!.show()
                                        // A plain request; unlike the banner's request, it carries
                                        // no network extras.
                                        val adRequest = AdRequest.Builder().build()
                                        InterstitialAd.load(
                                            this@ActivityHandsFree,
                                            resources.getString(R.string.admob_interstitial_ad_id),
                                            adRequest, HandsFreeAdLoadCallback(this@ActivityHandsFree)
                                        )
                                    } else {
                                        // The offline path arms at once: the switch is checked
                                        // here, so saveSwitchState stores true before Fshandfree
                                        // is started.
                                        val intent1 = Intent(
                                            this@ActivityHandsFree,
                                            ActivatingActivity::class.java
                                        )
                                        intent1.putExtra(
                                            "handsfree_activation",
                                            "handsfree_activation"
                                        )
                                        startActivity(intent1)
                                        val currentCheckValue =
                                            handsFreeSwitch!!.isChecked
                                        saveSwitchState(
                                            this@ActivityHandsFree,
                                            currentCheckValue
                                        )
                                        val intent = Intent(
                                            this@ActivityHandsFree,
                                            Fshandfree::class.java
                                        )
                                        startService(intent)
                                    }
                                }
                            }
                        }
                    } else {
                        // Disarming saves false, releases Fshandfree's player through its
                        // companion call, then stops the service.
                        activatedTextView.text = resources.getString(R.string.activate)
                        alarmSettingButton!!.isClickable = true
                        saveSwitchState(this@ActivityHandsFree, isChecked)
                        val intent = Intent(this@ActivityHandsFree, Fshandfree::class.java)
                        Fshandfree.releaseMediaPlayer()
                        stopService(intent)
                    }
                }
            })
        }
        if (backButton != null) {
            backButton!!.setOnClickListener(ButtonClickListener(0, this))
        }
        if (alarmSettingButton != null) {
            alarmSettingButton!!.setOnClickListener(ButtonClickListener(1, this))
        }
        // HEADSET_PLUG is a sticky broadcast, so shortly after registering, handsFreeConnected
        // reflects the current plug state.
        headsetReceiver = HeadsetPlugReceiver()
        val intentFilter = IntentFilter("android.intent.action.HEADSET_PLUG")
        registerReceiver(headsetReceiver, intentFilter)

        // Registered in onCreate, as the Activity Result API requires before the screen starts,
        // and public, so code holding this activity can launch it.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    if (!handsFreeConnected) {
                        showHandsFreeDialog(
                            this@ActivityHandsFree,
                            "Please Connect The Hand-Free"
                        )
                        // This call is made outside the switch listener, so if the switch is on it
                        // runs the listener's unchecked branch, which saves false and stops the
                        // service.
                        if (handsFreeSwitch != null) {
                            handsFreeSwitch!!.setChecked(false)
                        }
                    }
                    if (handsFreeConnected) {
                        // The switch was turned off while the permission was asked: it is turned
                        // on again, which arms the alarm, and its state is saved before the
                        // service starts.
                        handsFreeSwitch!!.setChecked(true)
                        // The setChecked(true) just above is called from outside the switch
                        // listener, so it runs the listener's checked branch before this save and
                        // the startService below.
                        saveSwitchState(this@ActivityHandsFree, handsFreeSwitch!!.isChecked)
                        val intent = Intent(this@ActivityHandsFree, Fshandfree::class.java)
                        startService(intent)
                    }
                } else {
                    // A cancelled or failed result keeps the switch off.
                    if (handsFreeSwitch != null) {
                        handsFreeSwitch!!.setChecked(false)
                    }
                }
            }
    }

    override fun onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(headsetReceiver)
        super.onDestroy()
    }

    /**
     * Reads the state extra, 0 for unplugged and 1 for plugged; a missing extra gives -1, which
     * leaves handsFreeConnected unchanged. Because the flag is in the companion, it survives this
     * screen being recreated.
     */
    class HeadsetPlugReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if ("android.intent.action.HEADSET_PLUG" == intent.action) {
                val state = intent.getIntExtra("state", -1)
                when (state) {
                    0 -> handsFreeConnected = false
                }
                when (state) {
                    1 -> handsFreeConnected = true
                }
            }
        }
    }
}

/*
 * Runs the home screen of a charger-alarm app. It shows the battery level in an animated wave
 * gauge, keeps temperature and health labels current from battery broadcasts, and opens three
 * feature screens from cards, two of them only once overlay permission is granted. onCreate does
 * all wiring in one pass: layout, ad setup and an adaptive banner, preference reads that fill the
 * language state, the drawer, power and battery receivers, background services, first-run flags,
 * and a thread that fills the gauge. The drawer's four handled items each log an analytics event
 * before acting. onDestroy unregisters the receivers, and the companion object holds dialogs and
 * buttons that static callers reach.
 */
package com.norlafen.charger.removal.alarm.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.multidex.MultiDex
import app.ads.DismissClickListener
import app.ads.DismissListener
import app.ads.FrontOverlayPermissionListener
import app.ads.LanguageItemListener
import app.ads.LocaleApplier
import app.ads.NoOpClickListener
import app.ads.OverlayPermissionClickListener
import app.ads.ReviewCompleteListener
import app.ads2.PreferenceUtils
import app.battery.receiver.PowerEventReceiver
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.infideap.drawerbehavior.Advance3DDrawerLayout
import com.norlafen.charger.removal.alarm.R
import com.norlafen.charger.removal.alarm.services.ChargerDetectService
import com.norlafen.charger.removal.alarm.services.notiService
import me.itangqi.waveloadingview.WaveLoadingView

/**
 * The activity is its own click and drawer listener, so card taps arrive in onClick and drawer
 * picks arrive in onNavigationItemSelected, each dispatched by view or item id.
 */
class FrontActivity : AppCompatActivity(), View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Created in onCreate for the power connected and disconnected actions, and unregistered in
     * onDestroy when non-null.
     */
    var chargeReceiver: PowerEventReceiver? = null
    var powerFilter: IntentFilter? = null
    private var analytics: FirebaseAnalytics? = null
    private var batteryTempText: TextView? = null
    private var batteryHealthText: TextView? = null
    /**
     * Set only when onCreate sees the unlock or alarm-dismissed flag, just before it requests a
     * review flow.
     */
    @JvmField var reviewManager: ReviewManager? = null
    private var adContainer: FrameLayout? = null
    private var adView: AdView? = null
    private lateinit var tempLayout: LinearLayout
    private lateinit var healthLayout: LinearLayout
    private var drawerLayout: Advance3DDrawerLayout? = null
    private var prefs: SharedPreferences? = null
    @JvmField var prefsEditor: SharedPreferences.Editor? = null
    /**
     * Read from MySharedPref in onCreate with an empty default and shown in parentheses as the
     * language dialog's title label.
     */
    @JvmField var languageName: String? = null
    /**
     * Index into the language dialog's array that the dialog preselects, read from MySharedPref
     * with default 0. Index 17 is "English(US)".
     */
    @JvmField var checkedItem = 0
    private var languagePrefs: SharedPreferences? = null
    /**
     * Gauge value that the background thread raises by 2 until it reaches batteryLevel. The thread
     * writes it, and runnables posted to the main thread read it.
     */
    private var progress = 0
    /**
     * Read once in onCreate from the sticky battery intent, so it is -1 when the level extra is
     * missing.
     */
    private var batteryLevel = 0
    /**
     * Built with no looper argument while the activity is constructed, so posts run on the main
     * thread, where view updates must happen.
     */
    private val handler = Handler()
    fun setCheckedItem(checkedItem: Int) {
        this.checkedItem = checkedItem
    }

    fun setLanguageName(languageName: String?) {
        this.languageName = languageName
    }

    /**
     * Logs an analytics event with one string parameter, acts, and closes the start drawer. Ids
     * not listed fall through to onOptionsItemSelected, whose result is returned; handled ids
     * return true.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.rateusdrawer -> {
                val bundleRateUs = Bundle()
                bundleRateUs.putString("RateUsDrawer", "rateusdrawer")
                analytics!!.logEvent("RateUsDrawer", bundleRateUs)
                val rateUs = Intent(this@FrontActivity, RateUsAct::class.java)
                startActivity(rateUs)
                drawerLayout!!.closeDrawer(Gravity.START)
            }
            R.id.moreappsdrawer -> {
                val bundleMoreApps = Bundle()
                bundleMoreApps.putString("MoreAppsDrawer", "moreappsdrawer")
                analytics!!.logEvent("MoreAppsDrawer", bundleMoreApps)
                val uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
                // An ACTION_VIEW intent with a store URI lets whatever app handles that URI open
                // the listing.
                val rate = Intent(Intent.ACTION_VIEW).setData(uri)
                startActivity(rate)
                drawerLayout!!.closeDrawer(Gravity.START)
            }
            R.id.languagedrawer -> {
                val bundleLanguage = Bundle()
                bundleLanguage.putString("LanguageDrawer", "languagedrawer")
                analytics!!.logEvent("LanguageDrawer", bundleLanguage)

                val inflater = this@FrontActivity.layoutInflater
                // The inflated title layout holds the abclang label, which shows the current
                // language in parentheses next to the chosen title text.
                val layout = inflater.inflate(R.layout.custom_language_title, null)
                val builder = AlertDialog.Builder(this@FrontActivity).setCustomTitle(layout)
                builder.setTitle(resources.getString(R.string.choose))
                val language: TextView = layout.findViewById(R.id.abclang)
                // Array positions are the values stored as checkedItem, so reordering or inserting
                // entries shifts every saved selection. Some entries carry a trailing space that
                // shows in the list.
                val languages = arrayOf(
                    "Afrikaans ",
                    "Albanian",
                    "Amharic",
                    "Arabic",
                    "Armenian",
                    "Azerbaijani",
                    "Basque",
                    "Belarusian",
                    "Bulgarian",
                    "Burmese",
                    "Catalan",
                    "Chinese(Simplified)",
                    "Chinese(Traditional)",
                    "Croatian",
                    "Czesh",
                    "Danish",
                    "Dutch",
                    "English(US)",
                    "Estonian",
                    "Filipino",
                    "Finnish",
                    "French",
                    "Galician",
                    "Georgian",
                    "German",
                    "Greek",
                    "Gujarati",
                    "Hebrew",
                    "Hindi",
                    "Hungarian",
                    "Icelandic",
                    "Indonesian",
                    "Italian",
                    "Japanese",
                    "Kannada",
                    "Kazakh",
                    "Khmer",
                    "Korean",
                    "Kyrgyz",
                    "Lao",
                    "Latvian",
                    "Lithuanian",
                    "Macedonian",
                    "Malay",
                    "Malayalam",
                    "Marathi",
                    "Mongolian",
                    "Nepali",
                    "Norwegian",
                    "Persian",
                    "Polish",
                    "Portugese",
                    "Punjabi ",
                    "Romanian",
                    "Russian",
                    "Serbian",
                    "Sinhala ",
                    "Slovak",
                    "Slovenian",
                    "Spanish",
                    "Swahili ",
                    "Swedish",
                    "Tamil",
                    "Telugu",
                    "Thai",
                    "Turkish",
                    "Ukranian",
                    "Urdu",
                    "Vietnamese",
                    "Zulu"
                )
                // The checkedItem key decides the label. With no stored key the dialog preselects
                // index 17 and shows "(English)". Otherwise it keeps the index and name read in
                // onCreate.
                val contains: Boolean = prefs?.contains("checkedItem")!!

                if (!contains) {
                    setCheckedItem(17)
                    language.text = "(English)"
                } else {
                    // An empty stored name leaves the label as inflated. Both branches keep the
                    // language code and index loaded in onCreate.
                    if (languageName == "") {
                        setLanguageName(languageName)
                        languageCode = languageCode
                        setCheckedItem(checkedItem)
                    } else {
                        language.text = "(" + languageName.toString() + ")"

                        setLanguageName(languageName)
                        languageCode = languageCode
                        setCheckedItem(checkedItem)

                        Log.d("TAG", "languagedialog: $checkedItem")
                    }
                }

                // Row taps go to LanguageItemListener with the label view, OK hands the activity
                // to LocaleApplier, and Cancel uses a shared no-op listener.
                builder.setSingleChoiceItems(
                    languages, checkedItem,
                    LanguageItemListener(this@FrontActivity, language)
                )
                builder.setPositiveButton(
                    resources.getString(R.string.ok),
                    LocaleApplier(this@FrontActivity)
                )
                builder.setNegativeButton(
                    resources.getString(R.string.cancel),
                    NoOpClickListener.INSTANCE
                )
                val dialog = builder.create()
                dialog.show()
                // The buttons exist only after show(), so these lookups must follow it.
                val okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)

                val cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                // Converts dp to pixels: at density 2.0 the height is 60*2+0.5 = 120.5, truncated
                // to 120 px, and the width is 140*2+0.5 = 280.5, so 280 px. Adding 0.5 rounds to
                // nearest before truncation.
                val layoutParams = okButton.layoutParams
                val scale = resources.displayMetrics.density
                layoutParams.height = (60 * scale + 0.5f).toInt()
                layoutParams.width = (140 * scale + 0.5f).toInt()
                okButton.layoutParams = layoutParams

                cancelButton.textSize = 17f
                okButton.textSize = 17f

                okButton.setTextColor(resources.getColor(R.color.gnt_black))
                cancelButton.setTextColor(resources.getColor(R.color.gnt_black))
                okButton.isAllCaps = false
                cancelButton.isAllCaps = false

                // The same params object goes to both buttons, so Cancel gets the same 140 by 60
                // dp size as OK.
                cancelButton.layoutParams = layoutParams
                drawerLayout!!.closeDrawer(Gravity.START)

            }
            R.id.exitdrawer -> {
                val bundleExit = Bundle()
                bundleExit.putString("Exitdrawer", "exitdrawer")
                analytics!!.logEvent("Exitdrawer", bundleExit)

                // Exit is a confirmation dialog, not an immediate finish. The drawer closes while
                // it shows.
                showExitDialog()
                drawerLayout!!.closeDrawer(Gravity.START)
            }
            else -> return onOptionsItemSelected(menuItem)
        }
        return true
    }

    /**
     * super is not called, so Back never finishes the activity directly and always goes through
     * the exit dialog.
     */
    override fun onBackPressed() {
        showExitDialog()
    }


    /**
     * Each card logs its own analytics event first. The anti-theft and full-battery cards then
     * need overlay permission on API 23 and up; below API 23 those two taps only log the event.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.antiTheftBtn -> {
                val bundleAnti = Bundle()
                bundleAnti.putString("ChargerAlertCard", "chargeralertcard")
                analytics!!.logEvent("ChargerAlertCard", bundleAnti)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without permission a non-cancelable dialog explains the need. Its OK
                    // listener receives this activity, and Cancel uses a shared dismiss listener.
                    // With permission the anti-theft screen opens at once.
                    if (!Settings.canDrawOverlays(applicationContext)) {
                        android.app.AlertDialog.Builder(this@FrontActivity)
                                .setTitle("Need Permission!")
                                .setMessage("App overlay permission is required for Charger Alert to overlay on other apps in the background.")
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.ok), FrontOverlayPermissionListener(this))
                                .setNegativeButton(getString(R.string.cancel), DismissListener.instance)
                                .show()
                    } else {
                        startActivity(Intent(this@FrontActivity, ChargerAntiTheft::class.java))
                    }
                }
            }
            R.id.fullBatteryBtn -> {
                val bundleAnti = Bundle()
                bundleAnti.putString("FullBatteryCard", "fullbatterycard")
                analytics!!.logEvent("FullBatteryCard", bundleAnti)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Same gate as the anti-theft card, but with its own listener classes, opening
                    // the full-battery alarm screen when permission is present.
                    if (!Settings.canDrawOverlays(applicationContext)) {
                        android.app.AlertDialog.Builder(this@FrontActivity)
                                .setTitle("Need Permission!")
                                .setMessage("App overlay permission is required for Charger Alert to overlay on other apps in the background.")
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.ok), OverlayPermissionClickListener(this))
                                .setNegativeButton(getString(R.string.cancel), DismissClickListener.instance)
                                .show()
                    } else {
                        startActivity(Intent(this@FrontActivity, FullBatteryAlarm::class.java))
                    }
                }
            }
            R.id.handsfreeremoval -> {
                val bundleAnti = Bundle()
                bundleAnti.putString("HandsFreeCard", "handsfreecard")
                analytics!!.logEvent("HandsFreeCard", bundleAnti)

                // Hands-free needs no overlay permission and opens straight away.
                startActivity(Intent(this@FrontActivity, ActivityHandsFree::class.java))
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so secondary dex files are loaded before anything else in
        // this method needs their classes.
        MultiDex.install(this)
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_front)





        // Log the initialization status of every ad adapter.
        MobileAds.initialize(this) { initializationStatus: InitializationStatus ->
            val statusMap: Map<String, AdapterStatus> = initializationStatus.adapterStatusMap
            // The status map is walked by its own keys, so each lookup finds a value and the
            // non-null assertion holds.
            for (adapterClass: String in statusMap.keys) {
                val status: AdapterStatus? = statusMap[adapterClass]
                val formattedLog =
                    String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass,
                        status!!.description,
                        status.latency
                    )
                Log.d("FrontActivity", formattedLog)
            }
        }

        val window = window
        val drawable = resources.getDrawable(R.drawable.toolbar_gradeint)
        // The flag plus transparent bar colors let the gradient window background show behind the
        // status and navigation bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        window.navigationBarColor = resources.getColor(android.R.color.transparent)
        window.setBackgroundDrawable(drawable)
        tempLayout = findViewById(R.id.llurduissuetemp)
        healthLayout = findViewById(R.id.llurduissuehealth)
        // The language code for layout gravity comes from the "Languages" file. The companion
        // languageCode is read later from "MySharedPref", and the local val shadows it for the
        // rest of this method.
        languagePrefs = getSharedPreferences("Languages", MODE_PRIVATE)
        if (languagePrefs != null) languagePrefs!!.edit()

        val languageCode = languagePrefs?.getString(
            "languageCode",
            ""
        ).toString()
        Log.d("FrontActivity", "onCreate: $languageCode")
        // For the right-to-left codes ur, ar and iw the value rows align to START with small right
        // padding in pixels. Every other code, including empty, aligns them to END.
        if (languageCode == "ur" || languageCode == "ar" || languageCode ==  "iw") {
            tempLayout.gravity = Gravity.START
            tempLayout.setPadding(0, 0, 12, 0)
            healthLayout.gravity = Gravity.START
            healthLayout.setPadding(0, 0, 4, 0)
        } else {
            tempLayout.gravity = Gravity.END
            healthLayout.gravity = Gravity.END
        }
        waveLoadingView = findViewById<View>(R.id.waveLoadingView) as WaveLoadingView
        waveLoadingView!!.setShapeType(WaveLoadingView.ShapeType.RECTANGLE)
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Registering a null receiver for the sticky battery action only returns the last
        // broadcast and registers nothing, giving the level at launch.
        val batteryStatus = applicationContext.registerReceiver(null, ifilter)
        val level = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        batteryLevel = level
        // The three checks split the level into bands of 50 and up, 20 to 49, and below 20, so
        // exactly one color applies. A level of 35 gets the middle color, and a missing level of
        // -1 gets the lowest band.
        if (batteryLevel >= 50) {
            waveLoadingView!!.setWaveColor(Color.parseColor("#20FF00"))
        }
        if (20 <= batteryLevel && 49 >= batteryLevel) {
            waveLoadingView!!.setWaveColor(Color.parseColor("#F3DA03"))
        }
        if (batteryLevel < 20) {
            waveLoadingView!!.setWaveColor(Color.parseColor("#FD0303"))
        }


        analytics = FirebaseAnalytics.getInstance(this@FrontActivity)

        //banner ad
        adContainer = findViewById(R.id.native_ad_container)
        adView = AdView(this@FrontActivity)


        // AdMob network extras with "collapsible" set to "bottom" ask for a banner that collapses
        // toward the bottom edge.
        val extras = Bundle()
        extras.putString("collapsible", "bottom")

        val display = this.getWindowManager().getDefaultDisplay()
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // The adaptive size takes a width in dp: 1080 px at density 2.75 gives 392.7, truncated to
        // 392.
        adView!!.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            this,
            (outMetrics.widthPixels / outMetrics.density).toInt()
        )
        adView!!.setAdUnitId(resources.getString(R.string.admob_collapsible_banner_ad_id))
        var adRequest: AdRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        adView!!.loadAd(adRequest)
        // With no container the ad still loads but is never attached to the screen.
        if (adContainer != null) {
            adContainer!!.addView(adView)
        } else {
            Log.d("checkCollapseAds", "no ad found")
        }

        prefs = getSharedPreferences("MySharedPref", MODE_PRIVATE)

        prefsEditor = prefs?.edit()
        languageName = prefs?.getString("languageName", "")
        // The companion languageCode is lateinit and gets its first value here, so reading it from
        // other code before any onCreate has run throws.
        FrontActivity.languageCode = prefs?.getString("languageCode", "")!!
        // A missing key yields index 0, though the language dialog checks for the key itself
        // before using this value.
        checkedItem = prefs?.getInt("checkedItem",0)!!

        val toolbar = findViewById<View>(R.id.toolbarapp) as Toolbar
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar!!.setTitle("")
        drawerLayout = findViewById<View>(R.id.drawer_layout) as Advance3DDrawerLayout

        // The toggle turns the toolbar's navigation icon into the drawer control. Adding it as a
        // drawer listener lets the icon follow the drawer's slide.
        val toggle = ActionBarDrawerToggle(
            this@FrontActivity,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout!!.addDrawerListener(toggle)

        // Sync the toggle indicator with the current state of the start drawer.
        toggle.syncState()


        // Routes menu picks to onNavigationItemSelected and fills the header's version label.
        val drawer = findViewById<View>(R.id.nav_view) as NavigationView
        drawer.setNavigationItemSelectedListener(this@FrontActivity)
        val view = drawer.getHeaderView(0)
        val versionCode = view.findViewById<View>(R.id.versioncode) as TextView
        versionCode.text = "Version-1.53"


        val adv3d = drawerLayout!!

        // The drawer content is drawn at 0.9 of its size while open, raised by 8 with corners of
        // radius 25, and with no scrim over it.
        adv3d.setViewScale(Gravity.START, 0.9f)
        // No status bar background is drawn behind the drawer, and the system UI visibility flags
        // are cleared.
        adv3d.setStatusBarBackground(null)
        adv3d.systemUiVisibility = 0
        adv3d.setViewElevation(Gravity.START, 8f)
        adv3d.setRadius(Gravity.START, 25f)
        adv3d.setViewScrimColor(Gravity.START, Color.TRANSPARENT)


        batteryHealthText = findViewById<View>(R.id.btryHealth) as TextView
        batteryTempText = findViewById<View>(R.id.btryTempTxt) as TextView


        // Both dialogs drop the title bar. showExitDialog replaces exitDialog with a fresh one on
        // each call, and batteryDialog is shown nowhere in this class; dismissBatteryDialog is its
        // only use here.
        batteryDialog = Dialog(this@FrontActivity)
        exitDialog = Dialog(this@FrontActivity)
        exitDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        batteryDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // The three cards are stored in the companion and share this activity as their click
        // listener.
        fullBatteryButton = findViewById<View>(R.id.fullBatteryBtn) as RelativeLayout
        fullBatteryButton!!.setOnClickListener(this)
        antiTheftButton = findViewById<View>(R.id.antiTheftBtn) as RelativeLayout
        antiTheftButton!!.setOnClickListener(this)
        handsFreeButton = findViewById<View>(R.id.handsfreeremoval) as RelativeLayout
        handsFreeButton!!.setOnClickListener(this)
        // IllegalArgumentException from registration is swallowed, and onDestroy swallows the same
        // exception when unregistering.
        chargeReceiver = PowerEventReceiver(Handler())
        powerFilter = IntentFilter()
        powerFilter!!.addAction("android.intent.action.ACTION_POWER_CONNECTED")
        powerFilter!!.addAction("android.intent.action.ACTION_POWER_DISCONNECTED")
        try {
            this.registerReceiver(chargeReceiver, powerFilter)
        } catch (e: IllegalArgumentException) {
        }

        // Either flag at 1 means the user has just come back from the PIN unlock or a dismissed
        // full-battery alarm. Both are reset to 0 so the review request runs once per such event.
        if (EnterPin.unlockState == 1 || StopBatteryFullAlarm.alarmDismissed == 1) {
            EnterPin.unlockState = 0
            StopBatteryFullAlarm.alarmDismissed = 0
            EnterPin.unlockState = 0
            StopBatteryFullAlarm.alarmDismissed = 0

            // The Play Core dialog wrapper activity is enabled before the review flow is
            // requested. DONT_KILL_APP keeps the process alive across the change.
            this@FrontActivity.getPackageManager().setComponentEnabledSetting(ComponentName(this@FrontActivity.getPackageName(), "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            val context = applicationContext ?: this
            reviewManager = ReviewManagerFactory.create(context)
            val request = reviewManager!!.requestReviewFlow()
            // The request is asynchronous. ReviewCompleteListener gets this activity and handles
            // the result when the task completes.
            request.addOnCompleteListener(ReviewCompleteListener(this))
        }

        val i = Intent(
            applicationContext,
            notiService::class.java
        )

        var args = false
        val sharedPreferences =
            getSharedPreferences("com.norlafen.charger.removal.alarm", MODE_PRIVATE)
        // The notification service starts only when "isnotificationenabled" is true in the
        // package-named file. The charger detection service below is started every time.
        if (sharedPreferences.getBoolean("isnotificationenabled", false) == true) {
            args = true
        }
        if (args) {
            // startService throws IllegalStateException when the app may not start background
            // services, which API 26 and up enforces. Both starts swallow it, so the screen still
            // opens.
            try {
                startService(i)
            } catch (e: IllegalStateException) {
            }
        }
        try {
            startService(Intent(applicationContext, ChargerDetectService::class.java))
        } catch (e: IllegalStateException) {
        }

        val firstRunDefaultsSaved = sharedPreferences.getBoolean("Is_First_Time_Services_Act", false)

        // The branch runs while the flag read from the package-named file is false. It writes five
        // default flags through PreferenceUtils, the flag itself among them.
        if (firstRunDefaultsSaved == false) {

            PreferenceUtils.saveBoolean(this, "mannualOnOff", true)

            PreferenceUtils.saveBoolean(this, "Is_First_Time_Services_Act", true)

            PreferenceUtils.saveBoolean(this, "is_CHARGE_FULL_NOTI", true)

            PreferenceUtils.saveBoolean(this, "isflashenabled", true)

            PreferenceUtils.saveBoolean(this, "isflashenabledfullbatteryalarm", true)
        }

        try {
            // The battery action is sticky, so onReceive runs soon after registration with the
            // current state. This must follow the text view lookups, because the receiver
            // dereferences both labels.
            this.registerReceiver(
                batteryReceiver,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
        } catch (e: IllegalArgumentException) {
        }

        waveLoadingView!!.setTopTitle("")
        waveLoadingView!!.setCenterTitleColor(Color.BLACK)
        // The center title shows the level captured at launch. It is not refreshed when later
        // broadcasts arrive.
        waveLoadingView!!.setCenterTitle("$batteryLevel%")
        waveLoadingView!!.setCenterTitleSize(12f)
        // The gauge starts empty and the thread below fills it toward batteryLevel.
        waveLoadingView!!.setProgressValue(0)
        waveLoadingView!!.setBorderWidth(5f)
        waveLoadingView!!.setAmplitudeRatio(20)
        waveLoadingView!!.setBorderColor(Color.parseColor("#000000"))
        waveLoadingView!!.setTopTitleStrokeColor(Color.WHITE)
        waveLoadingView!!.setTopTitleStrokeWidth(3f)
        waveLoadingView!!.setWaterLevelRatio(0.2f)
        waveLoadingView!!.setAnimDuration(3000)
        // animatorSet may be null, so each call is guarded. The final start leaves the animation
        // running.
        waveLoadingView!!.animatorSet?.pause()
        waveLoadingView!!.animatorSet?.resume()
        waveLoadingView!!.animatorSet?.cancel()
        waveLoadingView!!.animatorSet?.start()
        object : Thread() {
            override  // non-ui thread
            fun run() {
                // Each step adds 2 and sleeps 200 ms. For a level of 75 it takes 38 steps, about
                // 7.6 s, and ends at 76, so an odd level overshoots by one. A level of 0 or -1
                // skips the loop.
                while (progress < batteryLevel) {
                    progress = progress + 2
                    // runs on UI thread
                    handler.post(object : Runnable {
                        override  // runs on UI thread
                        fun run() {
                            waveLoadingView!!.setProgressValue(progress)
                        }
                    })
                    try {
                        sleep(200)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each unregister swallows IllegalArgumentException, which is thrown when the receiver was
        // never registered, for example after a failed registration in onCreate.
        try {
            this.unregisterReceiver(batteryReceiver)
        } catch (e: IllegalArgumentException) {
        }

        if (chargeReceiver != null) {
            try {
                this.unregisterReceiver(chargeReceiver)
            } catch (e: IllegalArgumentException) {
            }
        }
    }


    /**
     * Turns each battery broadcast into the temperature and health labels. A health value that
     * matches no case, or the -1 default, leaves the health label unchanged.
     */
    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The temperature extra is in tenths of a degree: 312 becomes 31.2 °C. A missing extra
            // shows 0.0 °C.
            val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0).toFloat() / 10
            batteryTempText!!.text = "$temperature °C"
            val health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)
            if (health == BatteryManager.BATTERY_HEALTH_COLD) {
                batteryHealthText!!.setText(applicationContext.resources.getString(R.string.cold))
            }
            if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
                batteryHealthText!!.setText(applicationContext.resources.getString(R.string.dead))
            }
            if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
                batteryHealthText!!.setText(applicationContext.resources.getString(R.string.good))
            }

            // The longer labels get smaller text, 10 for overheat, over-voltage and unknown and 8
            // for unspecified failure. Cold, dead and good keep the size already set.
            if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                batteryHealthText!!.setText(applicationContext.resources.getString(R.string.overheat))
                batteryHealthText!!.setTextSize(10f)
            }

            if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                batteryHealthText!!.setText(applicationContext.resources.getString(R.string.overvoltage))
                batteryHealthText!!.setTextSize(10f)
            }

            if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                batteryHealthText!!.setText(applicationContext.resources.getString(R.string.unknown))
                batteryHealthText!!.setTextSize(10f)
            }

            if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                batteryHealthText!!.setText(applicationContext.resources.getString(R.string.unspecifiedstring))
                batteryHealthText!!.setTextSize(8f)
            }

        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Static state shared with other classes: card buttons, the language code and both dialogs.
     * dismissBatteryDialog does nothing when no dialog was ever created.
     */
    companion object {
        @JvmStatic
        fun dismissBatteryDialog() {
            if (batteryDialog != null) {
                batteryDialog!!.dismiss()
            }
        }

        @SuppressLint("StaticFieldLeak")
        var fullBatteryButton: RelativeLayout? = null
        @SuppressLint("StaticFieldLeak")
        private var antiTheftButton: RelativeLayout? = null
        private var handsFreeButton: RelativeLayout? = null
        /**
         * Assigned in onCreate from MySharedPref. The language dialog assigns it to itself, so
         * only onCreate changes it in this class.
         */
        @JvmStatic lateinit var languageCode: String

        var lastBatteryLevel = 0
        private var exitDialog: Dialog? = null
        private var batteryDialog: Dialog? = null
    }

    /**
     * registerForActivityResult must run before the activity reaches STARTED, which is why both
     * launchers are created in init during construction. Index 0 leads to anti-theft and index 1
     * to the full-battery alarm.
     */
    @JvmField var overlayLauncherAntiTheft: ActivityResultLauncher<Intent>
    @JvmField var overlayLauncherFullBattery: ActivityResultLauncher<Intent>

    init {
        overlayLauncherAntiTheft = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), OverlayPermissionCallback(0, this))

        overlayLauncherFullBattery = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), OverlayPermissionCallback(1, this))
    }

    private var waveLoadingView: WaveLoadingView? = null

    /**
     * Runs when the launched screen returns. It ignores the result object and checks overlay
     * permission again, opening the matching screen only if permission is now granted. Any other
     * index does nothing.
     */
    internal class OverlayPermissionCallback<O>(private val index: Int, private val activity: FrontActivity) : ActivityResultCallback<O> {
        override fun onActivityResult(o: O) {
            when (index) {
                0 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(activity.applicationContext)) {
                            activity.startActivity(Intent(activity, ChargerAntiTheft::class.java))
                        }
                    }
                }
                1 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(
                                activity.getApplicationContext()
                            )
                        ) {
                            activity.startActivity(
                                Intent(
                                    activity,
                                    FullBatteryAlarm::class.java
                                )
                            )
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Builds a fresh dialog on each call and replaces the companion reference, so
     * CancelClickListener always dismisses the most recent one. y = -150 offsets the window 150 px
     * from its default position.
     */
    fun showExitDialog() {
        exitDialog = Dialog(this@FrontActivity)
        exitDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        exitDialog!!.setContentView(R.layout.exit_alert_dialog)
        exitDialog!!.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(exitDialog!!.window!!.attributes)
        lp.y = -150
        exitDialog!!.window!!.attributes = lp

        // The dialog is not shown while the activity is finishing. The button lookups below still
        // work, because setContentView has already inflated them.
        if (!this@FrontActivity.isFinishing) {
            exitDialog!!.show()
        }
        val okBtn = exitDialog!!.findViewById<View>(R.id.ok_btn) as Button
        okBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // finishAffinity closes every activity in this task, and System.exit then ends the
                // whole process.
                finishAffinity()
                System.exit(0)
            }
        })
        val cancelBtn = exitDialog!!.findViewById<View>(R.id.cancel_btn) as Button
        cancelBtn.setOnClickListener(CancelClickListener())
    }

    /**
     * A nested, not inner, class, so it has no activity reference and reaches the dialog only
     * through the companion field.
     */
    class CancelClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            exitDialog!!.dismiss()
        }
    }
}

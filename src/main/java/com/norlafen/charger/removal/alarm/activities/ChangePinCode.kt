/*
 * Lets the user view and replace the PIN stored under the "password" key of the "prefrences"
 * shared preferences, falling back to 1234 when none is saved. onCreate does all the setup: it
 * puts the stored PIN into the text field and asks for the keyboard. A save handler checks the new
 * value, writes it and closes the screen. A toggle button switches the field between masked and
 * plain text, and an adaptive collapsible banner ad is loaded into a container.
 */
package com.norlafen.charger.removal.alarm.activities

import android.content.Context
import android.content.SharedPreferences
import android.text.method.PasswordTransformationMethod
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.norlafen.charger.removal.alarm.R

class ChangePinCode : AppCompatActivity() {

    lateinit var saveButton: Button
    lateinit var backButton: ImageView
    /**
     * Holds the stored PIN at first, then the text typed at the latest save attempt.
     */
    lateinit var password: String
    lateinit var preferences: SharedPreferences
    lateinit var showButton: Button
    lateinit var pinEditText: EditText
    /**
     * False means the next tap on the show button removes the mask and reveals the text.
     */
    var passwordVisible: Boolean = false

    var adContainer: FrameLayout? = null
    lateinit var adView: AdView

    lateinit var analytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pin_code)

        analytics = FirebaseAnalytics.getInstance(this)

        saveButton = findViewById(R.id.btn_save)
        pinEditText = findViewById(R.id.editText)
        backButton = findViewById(R.id.btnBack)
        showButton = findViewById(R.id.showBtn)

        // Gradient window background behind transparent system bars
        val background = resources.getDrawable(R.drawable.toolbar_gradeint)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        window.navigationBarColor = resources.getColor(android.R.color.transparent)
        window.setBackgroundDrawable(background)

        adContainer = findViewById(R.id.native_ad_container)
        adView = AdView(this)
        val extras = Bundle()
        extras.putString("collapsible", "bottom")
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels
        val density = outMetrics.density
        // Converts pixels to density-independent width for the adaptive size, e.g. 1080 px at
        // density 3.0 gives 360; toInt drops any fraction.
        val adWidth = (widthPixels / density).toInt()
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth))
        adView.setAdUnitId(resources.getString(R.string.admob_collapsible_banner_ad_id))
        val builder = AdRequest.Builder()
        // The collapsible extra goes to the AdMob adapter with the request, asking for a banner
        // that collapses at the bottom.
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        adView.loadAd(builder.build())
        // Loading starts before the view is attached, so with no container the ad is still
        // requested but never shown.
        val container = adContainer
        if (container != null) {
            container.addView(adView)
        } else {
            Log.d("checkCollapseAds", "no ad found")
        }


        preferences = getSharedPreferences("prefrences", Context.MODE_PRIVATE)
        val prefs = getSharedPreferences("prefrences", Context.MODE_PRIVATE)
        // One editor is made here and reused by every save click; apply writes to disk
        // asynchronously.
        val editor = prefs.edit()
        // The default 1234 applies only while no PIN has been saved under this key.
        password = preferences.getString("password", "1234").toString()

        pinEditText.setText(password)
        val keyboard = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        keyboard.showSoftInput(pinEditText, 0)

        saveButton.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("BtnSave", "btn_save")
            analytics.logEvent("BtnSave", bundle)
            password = pinEditText.text.toString()
            // Empty input and wrong length get separate messages; only exactly four characters are
            // saved, so 123 or 12345 is refused and the screen stays open.
            if (password.isNotEmpty()) {
                if (password.length == 4) {
                    editor.putString("password", password)
                    editor.apply()
                    Toast.makeText(this, R.string.pinchng, Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(this, "Password length must be 4 digit.", Toast.LENGTH_SHORT).show()
                }
            } else
                Toast.makeText(this, "Please enter pin code first.", Toast.LENGTH_SHORT).show()
        }
        backButton.setOnClickListener {
            finish()
        }
        showButton.setOnClickListener {
            // The if expression returns the new state: a visible field gets the password mask back
            // and yields false, and a masked field loses it and yields true.
            passwordVisible = if (passwordVisible) {
                showButton.setBackgroundResource(R.drawable.ic_eye_black_24dp)
                pinEditText.transformationMethod = PasswordTransformationMethod()
                // Keeps the cursor at the end of the text after the transformation changes, in
                // both branches.
                pinEditText.setSelection(pinEditText.text.length)
                false
            } else {
                showButton.setBackgroundResource(R.drawable.ic_eye_green_24dp)
                pinEditText.transformationMethod = null
                pinEditText.setSelection(pinEditText.text.length)
                true
            }
        }

    }
}

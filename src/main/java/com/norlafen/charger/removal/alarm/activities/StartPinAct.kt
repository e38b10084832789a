/*
 * Lets the user set a four-character PIN. On save it records the PIN under "password" in the
 * "prefrences" shared preferences and marks Is_PIN_SET as true through PreferenceUtils. It then
 * closes itself and opens PermissionAct for a few device makers, or FrontActivity for all others.
 */
package com.norlafen.charger.removal.alarm.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.multidex.MultiDex
import com.norlafen.charger.removal.alarm.R
import app.ads2.PreferenceUtils

class StartPinAct : AppCompatActivity() {
    lateinit var saveButton: Button
    lateinit var pinField: EditText
    override fun onCreate(savedInstanceState: Bundle?) {

        MultiDex.install(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_pin)



        // The editor is created once here and reused by every tap of the save button.
        val pref = applicationContext.getSharedPreferences("prefrences", Context.MODE_PRIVATE)
        val edit = pref.edit()


        saveButton = findViewById(R.id.saveEntrPN)
        pinField = findViewById(R.id.enterPinET)

        val window = this.window
        val background = resources.getDrawable(R.drawable.toolbar_gradeint)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        window.navigationBarColor = resources.getColor(android.R.color.transparent)

        window.setBackgroundDrawable(background)


        saveButton.setOnClickListener {
            val pinCode = pinField.text.toString()

            // Empty input gets one message; any other length except exactly four, such as "12",
            // gets the length message. Only the length is checked here.
            if (pinCode.isEmpty()) {
                Toast.makeText(this@StartPinAct, "Please enter pin code first.", Toast.LENGTH_SHORT).show()
            } else if (pinCode.length == 4) {
                PreferenceUtils.saveBoolean(this@StartPinAct, "Is_PIN_SET", true)
                edit.putString("password", pinCode)
                // apply() queues the write to disk without blocking the click handler.
                edit.apply()
                // finish() only schedules this screen to close, so the activity started below
                // still opens and this screen is not left behind it.
                finish()
                // These manufacturers are sent to the permission screen first
                val manufacturer = Build.MANUFACTURER
                // The comparison ignores case, so a maker reported as "Xiaomi" or "XIAOMI"
                // matches.
                if ("xiaomi".equals(manufacturer, ignoreCase = true)) {
                    startActivity(Intent(this@StartPinAct, PermissionAct::class.java))

                } else if ("oppo".equals(manufacturer, ignoreCase = true)) {
                    startActivity(Intent(this@StartPinAct, PermissionAct::class.java))
                } else if ("vivo".equals(manufacturer, ignoreCase = true)) {
                    startActivity(Intent(this@StartPinAct, PermissionAct::class.java))
                } else if ("Letv".equals(manufacturer, ignoreCase = true)) {
                    startActivity(Intent(this@StartPinAct, PermissionAct::class.java))
                } else if ("Honor".equals(manufacturer, ignoreCase = true)) {
                    startActivity(Intent(this@StartPinAct, PermissionAct::class.java))
                } else {
                    // Makers not listed above skip the permission screen and go straight to
                    // FrontActivity.
                    startActivity(Intent(this@StartPinAct, FrontActivity::class.java))
                }
            } else {
                Toast.makeText(this@StartPinAct, "Password length must be 4 digit.", Toast.LENGTH_SHORT).show()
            }
        }

    }
}

package com.norlafen.charger.removal.alarm.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.ads2.PreferenceUtils
import com.norlafen.charger.removal.alarm.R

/**
 * Shown on xiaomi, oppo, vivo, Letv and Honor devices after the PIN is set: the allow button
 * stores "is-permission-given", goes on to FrontActivity and opens the maker's auto-start
 * settings screen on top of it.
 */
class PermissionAct : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)

        findViewById<Button>(R.id.permission_allow_btn).setOnClickListener {
            PreferenceUtils.saveBoolean(this, "is-permission-given", true)
            startActivity(Intent(this, FrontActivity::class.java))
            SettingScreen.openAutoStartSettings(this)
            finish()
        }
    }
}

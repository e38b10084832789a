/*
 * Logs each mediation adapter's name, description and latency once the Google Mobile Ads SDK
 * finishes initializing. SettingScreen passes an instance to MobileAds.initialize, and the result
 * is not used in any other way.
 */
package com.norlafen.charger.removal.alarm.activities

import android.util.Log
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class AdInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        val statusMap: Map<String, AdapterStatus> = initializationStatus.adapterStatusMap
        for (adapterClass in statusMap.keys) {
            // The key comes from this same map's key set, so the lookup cannot miss.
            val status: AdapterStatus = statusMap[adapterClass]!!
            Log.d(
                "SettingScreen", String.format(
                    "Adapter name: %s, Description: %s, Latency: %d",
                    adapterClass, status.description, status.latency)
            )
        }
    }
}

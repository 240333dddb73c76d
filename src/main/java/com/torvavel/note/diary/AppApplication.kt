/*
 * Starts the app's analytics and mobile ads, then loads ad settings from a backend call. Remote
 * config gets defaults and is fetched; when the fetch completes, whatever its outcome, the
 * ad-settings request is sent. A successful response's values are copied into Util's static
 * setters, and only then is an AppOpenManager built. The network-failure callback also builds an
 * AppOpenManager.
 */
package com.torvavel.note.diary

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import com.torvavel.note.diary.appopenad.AppOpenManager
import com.torvavel.note.diary.darmodel.AppDataFull
import com.torvavel.note.diary.utils.network.ApiManager
import com.torvavel.note.diary.Util.Companion as UtilCompanion
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppApplication : Application() {
    /**
     * Stays null until the ad-settings callback runs, so code reading it early in startup must
     * handle null.
     */
    var appOpenManager: AppOpenManager? = null

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
        /**
         * Assigned at the start of onCreate and null before then.
         */
        var mFirebaseAnalytics: FirebaseAnalytics? = null
    }


    /**
     * Sends appName "dnd_pin" and handles the reply asynchronously through Retrofit's enqueue
     * callbacks.
     */
    private fun getGetAdSettings() {
        val hashMap = java.util.HashMap<String, String>()
        hashMap["appName"] = "dnd_pin"
        ApiManager.getAppData(this, hashMap).enqueue(object : Callback<AppDataFull?> {
            override fun onFailure(call: Call<AppDataFull?>, t: Throwable) {
                Log.d("onFailure", "onFailure: ")
                // On network failure the manager is still created, using whatever ad IDs Util
                // already holds.
                appOpenManager = AppOpenManager(this@AppApplication)
            }

            override fun onResponse(
                call: Call<AppDataFull?>,
                response: Response<AppDataFull?>
            ) {
                if (UtilCompanion.checkResponseIsSuccess(response.body()?.responseCode)) {
                    // Provider must be present before any setter runs. Later fields are
                    // force-unwrapped inside the try, so if vpn were null, provider and banner
                    // would already be set while interstitial and app-open IDs keep their previous
                    // values.
                    if (response.body()!!.appData != null && response.body()!!.appData!!.provider != null) {
                        try {
                            // A non-numeric provider string throws NumberFormatException here,
                            // which is caught, so none of the setters run.
                            UtilCompanion.setAD_PROVIDER(response.body()!!.appData!!.provider!!.toInt())
                            UtilCompanion.setBANNER_AD_ID(response.body()?.appData!!.banner_google!!)
                            UtilCompanion.setVPN(response.body()?.appData!!.vpn!!)
                            UtilCompanion.setINTERSTITIAL_AD_ID(response.body()?.appData!!.interstitial_id!!)
                            UtilCompanion.setAPP_OPEN_AD_ID(response.body()?.appData!!.start_app_id!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Runs after the setters, whether or not the response passed the success check.
                appOpenManager = AppOpenManager(this@AppApplication)
            }
        })
    }


    override fun onCreate() {
        super.onCreate()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        MobileAds.initialize(this)
        // Ad requests from these registered devices are served as test ads.
        val testDeviceIds =
            listOf("B3EEABB8EE11C2BE770B684D95219ECB", "6314B323BBE7DC930116C40194F2633C","D53E4225103A5CFCA8330B82FD3F52D4")
        val configuration: RequestConfiguration =
            RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)
        // Runs last, after the ads SDK and its request configuration are set up.
        initConfig()
    }


    private fun initConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings =
            FirebaseRemoteConfigSettings.Builder()
                .build()
        mFirebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
        // These XML defaults apply until fetched values are activated.
        mFirebaseRemoteConfig!!.setDefaultsAsync(R.xml.remote_config_defaults)
        // Ad settings are loaded once the remote config fetch finishes, whatever its outcome
        mFirebaseRemoteConfig!!.fetchAndActivate()
            .addOnCompleteListener { MainScope().launch { getGetAdSettings() } }


    }
}

package com.jaldera.lfs.network

import android.content.Context
import android.net.ConnectivityManager
import com.jaldera.lfs.AppApplication

object NetworkUtils {

    /**
     * Asks the device whether a network is connected now. Needs the application to be created.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val manager = AppApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}

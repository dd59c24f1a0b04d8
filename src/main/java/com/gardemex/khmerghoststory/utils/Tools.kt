/*
 * Reports whether the activity's ConnectivityManager has an active network that is connected. No
 * active network counts as offline.
 */
package com.gardemex.khmerghoststory.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

class Tools(private val activity: Activity) {

    fun isNetworkAvailable(): Boolean {
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}

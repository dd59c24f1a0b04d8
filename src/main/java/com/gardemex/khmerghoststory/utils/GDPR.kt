/*
 * Builds a default AdRequest with no extra options on every call.
 */
package com.gardemex.khmerghoststory.utils

import android.app.Activity
import com.google.android.gms.ads.AdRequest

object GDPR {
    fun getAdRequest(activity: Activity): AdRequest = AdRequest.Builder().build()
}

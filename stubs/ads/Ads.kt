// Stand-in for the ad SDK, which is not served here: no ads are fetched or shown. An interstitial
// is loaded once loadAd is called; show() counts a showing, unloads it and reports it closed.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context?, appId: String) {}
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdClosed() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest?) {
        isLoaded = true
    }

    fun show() {
        shown++
        isLoaded = false
        adListener?.onAdClosed()
    }

    companion object {
        var shown = 0
    }
}

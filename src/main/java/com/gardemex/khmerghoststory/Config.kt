package com.gardemex.khmerghoststory

object Config {
    // The app's server; here it points at this machine.
    const val SERVER_URL = "http://localhost:8080"
    const val ENABLE_RTL_MODE = false
    const val CATEGORY_COLUMN_COUNT = 2
    const val ENABLE_ADMOB_INTERSTITIAL_ADS_ON_CATEGORY = true
    const val ADMOB_INTERSTITIAL_ADS_INTERVAL = 3
}

/*
 * Server endpoint URLs built on Config.SERVER_URL, plus one mutable radio list shared by the whole
 * process.
 */
package com.gardemex.khmerghoststory.utils

import com.gardemex.khmerghoststory.Config
import com.gardemex.khmerghoststory.models.ItemRadio

object Constant {
    const val SECURITY_KEY = "k7Qm2xRv9LwT4pZc"
    /**
     * The recent and categories URLs end at api_key=, so callers append the key. The detail and
     * search URLs already hold it and expect an id or keyword appended.
     */
    const val URL_RECENT_RADIO = "${Config.SERVER_URL}/recent?api_key="
    const val URL_CATEGORY_RADIO = "${Config.SERVER_URL}/categories?api_key="
    const val URL_CATEGORY_DETAIL = "${Config.SERVER_URL}/category?api_key=$SECURITY_KEY&id="
    const val URL_SEARCH = "${Config.SERVER_URL}/search?api_key=$SECURITY_KEY&keyword="
    const val DELAY_PROGRESS = 100
    const val DELAY_REFRESH_SHORT = 1000
    val item_radio = ArrayList<ItemRadio>()
}

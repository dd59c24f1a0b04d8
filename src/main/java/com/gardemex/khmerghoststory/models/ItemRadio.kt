/*
 * Holds one radio. Constructor order matches the column order of the favorite table.
 */
package com.gardemex.khmerghoststory.models

class ItemRadio(
        var radio_id: String = "",
        var radio_name: String = "",
        var radio_image: String = "",
        var radio_url: String = "",
        var category_name: String = "")

/*
 * Hosts the tab pager and offers helpers for the player bar. changeText shows a radio's name.
 * changeFav sets the star from the favourite database. openTimeDialog schedules finish() after the
 * minutes picked from sleep_minutes.
 */
package com.gardemex.khmerghoststory.activities

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import com.gardemex.khmerghoststory.R
import com.gardemex.khmerghoststory.fragments.FragmentTab
import com.gardemex.khmerghoststory.models.ItemRadio
import com.gardemex.khmerghoststory.utils.DatabaseHandler

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Add the tabs only on first creation. On recreation the fragment manager restores
        // FragmentTab itself, and adding it again would put a second copy in fragment_container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, FragmentTab()).commit()
        }
    }

    fun changeText(itemRadio: ItemRadio) {
        findViewById<TextView>(R.id.txt_radio_name).text = itemRadio.radio_name
    }

    fun changeFav(itemRadio: ItemRadio) {
        // A radio counts as a favourite when the favorite table holds a row with its id. A new
        // DatabaseHandler is made on each call.
        val favorite = DatabaseHandler(this).getFavRow(itemRadio.radio_id).isNotEmpty()
        findViewById<ImageView>(R.id.img_fav).setImageResource(
                if (favorite) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
    }

    /** The sleep timer: the activity finishes after the picked minutes. */
    fun openTimeDialog() {
        val minutes = resources.getIntArray(R.array.sleep_minutes)
        // The label and the delay both come from the same array index `which`. An entry of 15
        // gives 15 * 60000L = 900000 ms. The L makes the product a Long, so large minute values
        // cannot overflow Int.
        AlertDialog.Builder(this)
                .setTitle(R.string.sleep_timer)
                .setItems(minutes.map { getString(R.string.minutes, it) }.toTypedArray()) { _, which ->
                    Handler().postDelayed({ finish() }, minutes[which] * 60000L)
                }
                .show()
    }
}

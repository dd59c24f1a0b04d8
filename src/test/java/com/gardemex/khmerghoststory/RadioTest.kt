/*
 * Checks the recent tab against the default test server. It covers list order and the player bar,
 * the overflow menu's favourite toggle and share action, the offline view, and the sleep timer.
 */
package com.gardemex.khmerghoststory

import android.content.Intent
import android.net.ConnectivityManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gardemex.khmerghoststory.fragments.FragmentRadio
import com.gardemex.khmerghoststory.utils.DatabaseHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class RadioTest : ServedApp() {

    /**
     * Starts the server, launches the app and waits until the recent list has rows.
     */
    private fun launchRecent(): FragmentRadio {
        serve()
        val radio = launch().tab<FragmentRadio>()
        waitUntil { radio.recyclerView!!.childCount > 0 }
        return radio
    }

    private fun clickPopup(radio: FragmentRadio, item: Int) {
        // Row 0 is the newest radio, "Village Night Show". The menu item is then triggered through
        // the listener the popup registered.
        radio.recyclerView!!.getChildAt(0).findViewById<View>(R.id.overflow).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    @Test
    fun listsRecentRadiosNewestFirstAndPlayerBarShowsTheFirst() {
        val radio = launchRecent()
        assertEquals(listOf("Village Night Show", "Midnight Call", "River Spirit", "Temple Legend", "The Old Well", "Haunted Village"),
                rows(radio.recyclerView!!, R.id.radio_name))
        assertEquals("Village Night Show", radio.activity!!.findViewById<TextView>(R.id.txt_radio_name).text.toString())
    }

    @Test
    fun popupAddsThenRemovesFavourite() {
        val radio = launchRecent()
        val star = radio.activity!!.findViewById<ImageView>(R.id.img_fav)
        // Two passes: the first should store the favourite, show favorite_added and turn the star
        // on; the second should undo all three.
        for ((stored, toast, icon) in listOf(Triple(true, R.string.favorite_added, android.R.drawable.btn_star_big_on),
                Triple(false, R.string.favorite_removed, android.R.drawable.btn_star_big_off))) {
            clickPopup(radio, R.id.menu_context_favorite)
            assertEquals(radio.getString(toast), ShadowToast.getTextOfLatestToast())
            // "6" is the highest radio_id and so the top of the recent list, which the server
            // sorts by id descending.
            assertEquals(stored, DatabaseHandler(radio.activity!!).getFavRow("6").isNotEmpty())
            assertEquals(icon, shadowOf(star.drawable).createdFromResId)
        }
    }

    @Test
    fun shareSendsTheRadioName() {
        val radio = launchRecent()
        clickPopup(radio, R.id.menu_context_share)
        val intent = shadowOf(radio.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        // Only the start of the shared text is checked: the radio name followed by a newline.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Village Night Show\n"))
    }

    @Test
    fun offlineShowsNoNetworkView() {
        // Connectivity is cleared before launch, so the very first load already sees no network
        // and no server is needed.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val radio = launch().tab<FragmentRadio>()
        assertEquals(View.VISIBLE, radio.lyt_failed!!.visibility)
    }

    @Test
    fun sleepTimerFinishesTheActivityAfterThePickedMinutes() {
        val activity = launch()
        // Item 0 is picked. The test expects 15 minutes: the activity is not finishing after 14
        // and is finishing after one more.
        activity.openTimeDialog()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // idle advances the main looper's clock, so the delayed finish runs without real waiting.
        idle(Duration.ofMinutes(14))
        assertEquals(false, activity.isFinishing)
        idle(Duration.ofMinutes(1))
        assertTrue(activity.isFinishing)
    }
}

/*
 * Checks the category tab against the test server. It covers the grid, opening a category and
 * coming back, and the ad on every third open. It also covers the failed and empty views with
 * their retry buttons, and network loss. The server-error test launches before any server runs, so
 * its first load fails.
 */
package com.gardemex.khmerghoststory

import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.gardemex.khmerghoststory.fragments.FragmentCategory
import com.gardemex.khmerghoststory.fragments.FragmentRadio
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class CategoryTest : ServedApp() {

    /**
     * 1500 ms of main-looper time is given after each retry tap before polling starts.
     */
    private val retryDelay = Duration.ofMillis(1500)

    @Test
    fun gridShowsCategories() {
        serve()
        val category = launch().tab<FragmentCategory>()
        waitUntil { category.recyclerView!!.childCount > 0 }
        assertEquals(listOf("Ghost Stories", "Legends", "Night Talk"), rows(category.recyclerView!!, R.id.category_name))
    }

    @Test
    fun tapOpensDetailWithItsRadiosBackReturnsAndEveryThirdTapShowsTheAd() {
        serve()
        val activity = launch()
        val category = activity.tab<FragmentCategory>()
        waitUntil { category.recyclerView!!.childCount > 0 }
        // InterstitialAd.shown is a companion counter that persists across tests, so the test
        // compares against a snapshot.
        val shown = InterstitialAd.shown
        for (tap in 1..3) {
            // Child 1 is "Legends", following the order asserted in gridShowsCategories.
            category.recyclerView!!.getChildAt(1).performClick()
            idle(Duration.ofMillis(250))
            // The detail fragment is looked up by its tag, which is expected to be the category
            // name.
            val list = activity.supportFragmentManager.findFragmentByTag("Legends")!!.view!!.findViewById<RecyclerView>(R.id.recyclerView)
            waitUntil { list.childCount > 0 }
            assertEquals(listOf("Temple Legend", "River Spirit"), rows(list, R.id.radio_name))
            assertEquals("Legends", activity.title)
            // With Config's interval of 3, taps 1 and 2 leave the count unchanged and tap 3 adds
            // one.
            assertEquals(if (tap == 3) shown + 1 else shown, InterstitialAd.shown)
            activity.onBackPressed()
            idle()
            assertFalse(activity.tabs().isHidden)
        }
        assertEquals(1, category.counter)
    }

    @Test
    fun serverErrorShowsFailedViewAndRetryReloads() {
        // No server is listening yet, so the initial category fetch fails and the failed view
        // should appear.
        val category = launch().tab<FragmentCategory>()
        waitUntil { category.lyt_failed!!.visibility == View.VISIBLE }
        serve()
        category.btn_failed_retry!!.performClick()
        idle(retryDelay)
        // The default data yields three categories, as gridShowsCategories shows.
        waitUntil { category.recyclerView!!.childCount == 3 }
        assertEquals(View.GONE, category.lyt_failed!!.visibility)
    }

    @Test
    fun emptyAnswersShowEmptyViewsAndRetryReloads() {
        // With both arrays empty, the server answers [] to every call, which should show both
        // empty views.
        serve("""{"categories": [], "radios": []}""")
        val activity = launch()
        val radio = activity.tab<FragmentRadio>()
        val category = activity.tab<FragmentCategory>()
        waitUntil { radio.lyt_empty!!.visibility == View.VISIBLE && category.lyt_empty!!.visibility == View.VISIBLE }
        serve()
        radio.btn_empty_retry!!.performClick()
        category.btn_empty_retry!!.performClick()
        idle(retryDelay)
        // Six recent radios and three categories are expected once the default data is served
        // again.
        waitUntil { radio.recyclerView!!.childCount == 6 && category.recyclerView!!.childCount == 3 }
        assertEquals(View.GONE, radio.lyt_empty!!.visibility)
        assertEquals(View.GONE, category.lyt_empty!!.visibility)
    }

    @Test
    fun offlineRetryEmptiesBothLists() {
        serve()
        val activity = launch()
        val radio = activity.tab<FragmentRadio>()
        val category = activity.tab<FragmentCategory>()
        waitUntil { radio.recyclerView!!.childCount == 6 && category.recyclerView!!.childCount == 3 }
        // The active network is cleared while the server keeps running, so only the network state
        // differs from the first load.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        radio.btn_failed_retry!!.performClick()
        category.btn_failed_retry!!.performClick()
        idle(retryDelay)
        assertEquals(View.VISIBLE, category.lyt_failed!!.visibility)
        assertEquals(listOf(0, 0), listOf(radio.recyclerView!!.childCount, category.recyclerView!!.childCount))
    }
}

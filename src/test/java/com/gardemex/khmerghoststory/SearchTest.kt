/*
 * Opens search from the menu and runs two keywords through the IME search action. One should list
 * two matches and the other the empty view; back should then return to the tabs.
 */
package com.gardemex.khmerghoststory

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SearchTest : ServedApp() {

    @Test
    fun keywordListsMatchingRadiosAndNoMatchShowsEmptyView() {
        serve()
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.search)
        idle()
        // The search fragment is found by a tag equal to the menu_search string.
        val view = activity.supportFragmentManager.findFragmentByTag(activity.getString(R.string.menu_search))!!.view!!
        val field = view.findViewById<EditText>(R.id.edt_search)
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        field.setText("village")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { list.childCount > 0 }
        // The server matches names without regard to case, so "village" finds both radios whose
        // names hold "Village".
        assertEquals(listOf("Haunted Village", "Village Night Show"), rows(list, R.id.radio_name))
        field.setText("nothing")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { view.findViewById<View>(R.id.lyt_empty).visibility == View.VISIBLE }
        // The adapter's itemCount is checked because the empty answer installs a new, empty
        // adapter.
        assertEquals(0, list.adapter!!.itemCount)
        activity.onBackPressed()
        idle()
        assertFalse(activity.tabs().isHidden)
    }
}

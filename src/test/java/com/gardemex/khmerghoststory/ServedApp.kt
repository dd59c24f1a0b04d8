/*
 * Gives tests a server switch, a full-lifecycle launch and fragment lookups. It also supplies
 * loops that advance the main looper while AsyncTask threads fetch. serve() must precede launch()
 * for the first load to succeed.
 */
package com.gardemex.khmerghoststory

import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.gardemex.khmerghoststory.activities.MainActivity
import com.gardemex.khmerghoststory.utils.Constant
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Runs MainActivity as the app starts, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
abstract class ServedApp {
    private var server: RadioServer? = null

    /**
     * Constant.item_radio is a static list that outlives one test, so it is emptied before each.
     */
    @Before
    fun clearSharedRadios() = Constant.item_radio.clear()

    @After
    fun stopServer() {
        server?.stop()
    }

    fun serve(json: String = File("stubs/radios.json").readText()) {
        // The old server is stopped first, because every RadioServer binds the same port from
        // Config.SERVER_URL.
        server?.stop()
        server = RadioServer(json).start()
    }

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The first fragment is the FragmentTab that MainActivity adds on first creation.
     */
    fun MainActivity.tabs(): Fragment = supportFragmentManager.fragments.first()

    /**
     * reified lets filterIsInstance pick the page of type T among the pager's child fragments.
     */
    inline fun <reified T : Fragment> MainActivity.tab(): T = tabs().childFragmentManager.fragments.filterIsInstance<T>().first()

    fun idle(duration: Duration = Duration.ofMillis(10)) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /**
     * Up to 500 rounds, each running 10 ms of looper time and sleeping 10 ms of real time so
     * background fetches can finish. That is about 5 s of real time before "timed out".
     */
    fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Reads only children currently laid out, not every adapter item.
     */
    fun rows(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
}

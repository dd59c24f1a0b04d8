/*
 * Shows a list of radio stations fetched over the network in a RecyclerView, and starts loading
 * only once the fragment is visible and attached. loadRadio checks connectivity and runs a
 * RadioTask against the recent-radio URL. Its callbacks fill arrayList_radio_latest, install an
 * AdapterRadio held in the companion object, and switch the empty or failed layouts. The first
 * successful load also seeds the shared Constant.item_radio list and passes its first entry to
 * MainActivity. Each row's overflow menu adds or removes a favourite through DatabaseHandler or
 * shares the station, and the options menu opens a search fragment.
 */
package com.gardemex.khmerghoststory.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.transition.Slide
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.Toast

import com.gardemex.khmerghoststory.Config
import com.gardemex.khmerghoststory.R
import com.gardemex.khmerghoststory.activities.MainActivity
import com.gardemex.khmerghoststory.adapters.AdapterRadio
import com.gardemex.khmerghoststory.models.ItemRadio
import com.gardemex.khmerghoststory.utils.Constant
import com.gardemex.khmerghoststory.utils.DatabaseHandler
import com.gardemex.khmerghoststory.utils.RadioTask
import com.gardemex.khmerghoststory.utils.Tools

class FragmentRadio : Fragment() {

    internal var recyclerView: RecyclerView? = null
    internal var arrayList_radio_latest: ArrayList<ItemRadio>? = null
    internal var lyt_empty: View? = null
    internal var lyt_failed: View? = null
    internal var btn_empty_retry: Button? = null
    internal var btn_failed_retry: Button? = null
    internal var radioTask: RadioTask? = null
    internal var tools: Tools? = null
    internal var lyt_parent: RelativeLayout? = null
    /**
     * Set true right after the first automatic loadRadio call, so neither onCreateView nor
     * setUserVisibleHint loads again; retries go through onRefreshRadio, which ignores this flag.
     */
    internal var isLoaded:Boolean? = false
    /**
     * Cached from setUserVisibleHint so onCreateView can tell whether the page was already shown
     * before its views existed.
     */
    internal var isVisibleToUser: Boolean ? = false
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    var databaseHandler: DatabaseHandler? = null
    /**
     * Title of the favourite item in the most recently opened popup; the popup click handler
     * compares it with the set and unset strings to choose between adding and removing.
     */
    var favoriteTitle: CharSequence? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_radio, container, false)

        lyt_parent = view.findViewById<RelativeLayout>(R.id.lyt_parent)
        // RTL mode mirrors the whole layout by rotating it 180 degrees around the vertical axis.
        if (Config.ENABLE_RTL_MODE) lyt_parent?.rotationY = 180f

        tools = if (activity != null) Tools(activity!!) else null

        arrayList_radio_latest = ArrayList()

        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout!!.setColorSchemeResources(
                R.color.orange,
                R.color.green,
                R.color.blue)

        lyt_empty = view.findViewById(R.id.lyt_empty)
        lyt_failed = view.findViewById(R.id.lyt_no_network)
        btn_empty_retry = view.findViewById<Button>(R.id.btn_empty_retry)
        btn_failed_retry = view.findViewById<Button>(R.id.btn_failed_retry)

        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.setHasFixedSize(true)

        // Handles a visibility hint that arrived before the views were created: the first load
        // then happens here.
        if (isVisibleToUser!!) {
            if (!isLoaded!!) {
                loadRadio()
                isLoaded = true
            }
        }

        btn_empty_retry?.setOnClickListener { onRefreshRadio() }
        btn_failed_retry?.setOnClickListener { onRefreshRadio() }

        // A pull waits Constant.DELAY_PROGRESS, reloads, then hides the spinner after
        // Constant.DELAY_REFRESH_SHORT. With 1000 and 500 ms, the reload starts at 1 s and the
        // spinner clears at 1.5 s, whether or not the task has finished.
        swipeRefreshLayout!!.setOnRefreshListener {
            Handler().postDelayed({
                onRefreshRadio()
                Handler().postDelayed({
                    showRefresh(false)
                }, Constant.DELAY_REFRESH_SHORT.toLong())
            }, Constant.DELAY_PROGRESS.toLong())
        }

        setHasOptionsMenu(true)

        return view
    }

    /**
     * Empties the list and notifies the current adapter so old rows disappear before the new
     * request; both retry buttons and pull-to-refresh use this.
     */
    fun onRefreshRadio() {
        arrayList_radio_latest?.clear()
        recyclerView?.adapter?.notifyDataSetChanged()
        loadRadio()
    }

    /**
     * Without a network, only the failed layout is shown and no task runs; otherwise the failed
     * layout is hidden once the task is started.
     */
    private fun loadRadio() {

        if (tools?.isNetworkAvailable()!!) {
            radioTask = RadioTask(object : RadioTask.RadioListListener {
                override fun onStart() {
                    // The activity checks skip UI work when the fragment is no longer attached at
                    // callback time.
                    if (activity != null) {
                        arrayList_radio_latest?.clear()
                        showRefresh(true)
                    }
                }

                override fun onEnd(success: String, arrayList: ArrayList<ItemRadio>) {
                    if (activity != null) {

                        // Rows are appended to the list cleared in onStart, so it holds only this
                        // response.
                        arrayList_radio_latest?.addAll(arrayList)

                        showRefresh(false)

                        if (arrayList.size > 0) {
                            // A new adapter is built for each non-empty load and stored in the
                            // companion object, where addFavorite reads it.
                            adapterRadio = AdapterRadio(activity!!, arrayList_radio_latest)
                            recyclerView?.adapter = adapterRadio

                            // The shared list is filled only while it is empty, so later reloads
                            // leave it and MainActivity's current station unchanged. Example: a
                            // first load of 5 stations copies all 5 and passes the first to
                            // changeText.
                            if (Constant.item_radio.size == 0) {
                                arrayList_radio_latest?.let { Constant.item_radio.addAll(it) }
                                (activity as MainActivity).changeText(Constant.item_radio[0])
                            }

                            // Must run after adapterRadio is assigned, because addFavorite reads
                            // that lateinit property.
                            addFavorite()

                            lyt_empty?.visibility = View.GONE
                        } else {
                            // With zero items no adapter is set and the empty layout is shown.
                            lyt_empty?.visibility = View.VISIBLE
                        }

                    }
                }
            })

            // Constant.SECURITY_KEY is concatenated directly onto the endpoint.
            radioTask?.execute(Constant.URL_RECENT_RADIO + Constant.SECURITY_KEY)
            lyt_failed?.visibility = View.GONE

        } else {
            lyt_failed?.visibility = View.VISIBLE
        }
    }

    /**
     * Installs the row overflow handler, which builds a popup with favourite and share actions;
     * the favourite wording is read from the database each time a popup opens.
     */
    fun addFavorite() {
        adapterRadio.setOnItemOverflowClickListener(object : AdapterRadio.OnItemClickListener {
            override fun onItemClick(view: View, obj: ItemRadio, position: Int) {

                val activity: Context? = activity

                val popup = PopupMenu(activity, view)
                popup.menuInflater.inflate(R.menu.menu_popup, popup.menu)
                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        when (item.itemId) {
                            R.id.menu_context_favorite -> {
                                // If favoriteTitle matches neither string, nothing changes but the
                                // click is still reported as handled.
                                if (favoriteTitle == getString(R.string.option_set_favorite)) {
                                    databaseHandler!!.AddtoFavorite(ItemRadio(obj.radio_id, obj.radio_name, obj.radio_image, obj.radio_url, obj.category_name))
                                    Toast.makeText(this@FragmentRadio.activity, getString(R.string.favorite_added), Toast.LENGTH_SHORT).show()
                                    // Both branches call updateFav so MainActivity refreshes its
                                    // favourite state.
                                    updateFav()
                                } else if (favoriteTitle == getString(R.string.option_unset_favorite)) {
                                    databaseHandler!!.RemoveFav(ItemRadio(obj.radio_id))
                                    Toast.makeText(this@FragmentRadio.activity, getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show()
                                    updateFav()
                                }
                                return true
                            }
                            R.id.menu_context_share -> {
                                // Html.fromHtml strips markup so the shared text is plain.
                                val radioName = Html.fromHtml(obj.radio_name).toString()
                                val sub = Html.fromHtml(resources.getString(R.string.share_content)).toString()
                                val i = Intent()
                                i.action = Intent.ACTION_SEND
                                // The message is the station name, the share text and a store link
                                // built from the package name, separated by blank lines.
                                i.putExtra(Intent.EXTRA_TEXT, "$radioName\n\n$sub\n\nhttps://play.google.com/store/apps/details?id=${this@FragmentRadio.activity!!.packageName}")
                                i.type = "text/plain"
                                startActivity(i)
                                return true
                            }

                            else -> return false
                        }
                    }
                })
                popup.show()

                // The favourite title is set after popup.show(), once the database says whether
                // this radio is stored. favoriteTitle remembers that title so the click handler can
                // choose between adding and removing.
                databaseHandler = if (activity != null) DatabaseHandler(activity) else null

                // An empty result means the station is not stored, so the item offers adding it.
                val favRow = databaseHandler!!.getFavRow(obj.radio_id)
                if (favRow.size == 0) {
                    popup.menu.findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite)
                    favoriteTitle = popup.menu.findItem(R.id.menu_context_favorite).title
                } else if (favRow[0].radio_id == obj.radio_id) {
                    popup.menu.findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite)
                    favoriteTitle = popup.menu.findItem(R.id.menu_context_favorite).title
                }
            }
        })
    }

    /**
     * Records the hint for onCreateView, and loads here only when the fragment is already added
     * and nothing has been loaded yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser && isAdded) {
            if (!isLoaded!!) {
                loadRadio()
                isLoaded = true
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes items contributed by other fragments, so only the search action
        // is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_search_action, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.search) {

            // Search is added through the parent fragment's manager while the parent is hidden, so
            // this fragment must be nested; the back stack entry lets Back bring the parent back.
            val fm = parentFragment!!.fragmentManager
            val search = FragmentSearch()

            search.enterTransition = Slide(Gravity.BOTTOM)
            search.exitTransition = Slide(Gravity.TOP)

            val ft = fm!!.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            ft.hide(parentFragment!!)
            ft.add(R.id.fragment_container, search, getString(R.string.menu_search))
            ft.addToBackStack(getString(R.string.menu_search))
            ft.commit()

            return true
        }

        if (item.itemId == R.id.search) {
            (activity as MainActivity).openTimeDialog()
        }

        // Any other item is left for other handlers.
        return false
    }

    fun showRefresh(show: Boolean) {
        if (show) {
            // Both the refresh callbacks and the pull-to-refresh timer toggle the spinner through
            // this method.
            swipeRefreshLayout!!.isRefreshing = true
        } else {
            swipeRefreshLayout!!.isRefreshing = false
        }
    }

    /**
     * Sends the first station of the shared list, so it depends on an earlier successful load
     * having filled Constant.item_radio.
     */
    fun updateFav() {
        (activity as MainActivity).changeFav(Constant.item_radio[0])
    }

    companion object {
        /**
         * The adapter is shared at class level and holds the activity passed to it, which is the
         * case this lint suppression covers.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var adapterRadio: AdapterRadio
    }
}

/*
 * Shows a grid of categories fetched as a JSON array through Volley, with swipe-to-refresh, an
 * empty panel and a no-network panel, and opens a detail or search fragment over the parent
 * fragment. onCreateView wires the views, loads an interstitial ad, starts the first fetchData and
 * binds both retry buttons to refreshData. refreshData clears the list, waits 1.5 seconds and
 * fetches again only if a network is available. fetchData fills the categoryList that the adapter
 * was built with, switches the panels, stops the spinner and registers the item click handler.
 * Each tap schedules a fragment transaction and may show an interstitial, paced by counter.
 */
package com.gardemex.khmerghoststory.fragments

import android.os.Bundle
import android.os.Handler
import android.support.transition.Slide
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gardemex.khmerghoststory.Config
import com.gardemex.khmerghoststory.R
import com.gardemex.khmerghoststory.activities.MyApplication
import com.gardemex.khmerghoststory.adapters.AdapterCategory
import com.gardemex.khmerghoststory.models.ItemCategory
import com.gardemex.khmerghoststory.utils.Constant
import com.gardemex.khmerghoststory.utils.GDPR
import com.gardemex.khmerghoststory.utils.ItemOffsetDecoration
import com.gardemex.khmerghoststory.utils.Tools

class FragmentCategory : Fragment() {

    internal var recyclerView: RecyclerView? = null
    private var mAdapter: AdapterCategory? = null
    /**
     * fetchData and refreshData change this same list in place and then call notifyDataSetChanged,
     * so the adapter redraws from the instance it received in onCreateView.
     */
    private var categoryList: MutableList<ItemCategory>? = null
    internal var swipeRefreshLayout: SwipeRefreshLayout? = null
    internal var lyt_parent: RelativeLayout? = null
    internal var lyt_empty: View? = null
    internal var lyt_failed: View? = null
    internal var btn_empty_retry: Button? = null
    internal var btn_failed_retry: Button? = null
    internal var tools: Tools? = null
    /**
     * Counts category taps between interstitials. It starts at 1, and showInterstitialAd shows the
     * ad when it equals Config.ADMOB_INTERSTITIAL_ADS_INTERVAL and then resets it to 1. With an
     * interval of 3, taps one and two raise it to 2 and 3, and tap three shows the ad. Taps made
     * while no ad is loaded leave it unchanged.
     */
    internal var counter = 1
    private var interstitialAd: InterstitialAd? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_category, container, false)
        lyt_parent = root.findViewById(R.id.lyt_parent)
        if (Config.ENABLE_RTL_MODE) {
            // Rotating the root 180 degrees around the Y axis mirrors the whole layout
            // horizontally for right-to-left mode.
            lyt_parent?.rotationY = 180f
        }
        setHasOptionsMenu(true)
        tools = activity?.let { Tools(it) }
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout!!.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue)

        loadInterstitialAd()

        // empty view
        lyt_empty = root.findViewById(R.id.lyt_empty)
        lyt_failed = root.findViewById(R.id.lyt_no_network)
        btn_empty_retry = root.findViewById(R.id.btn_empty_retry)
        btn_failed_retry = root.findViewById(R.id.btn_failed_retry)

        // Category
        recyclerView = root.findViewById(R.id.recyclerView)
        categoryList = ArrayList()
        // If the fragment is not attached, activity is null, so mAdapter stays null and the grid
        // gets no adapter.
        mAdapter = activity?.let { AdapterCategory(it, categoryList!!) }
        recyclerView?.layoutManager = GridLayoutManager(activity, Config.CATEGORY_COLUMN_COUNT)
        recyclerView?.setHasFixedSize(true)
        val itemDecoration = ItemOffsetDecoration(activity!!, R.dimen.item_offset)
        recyclerView?.addItemDecoration(itemDecoration)
        recyclerView?.adapter = mAdapter

        // This first load skips the network check that refreshData performs, so a failure here
        // surfaces only through the Volley error listener.
        fetchData()
        onRetry()

        swipeRefreshLayout!!.setOnRefreshListener { refreshData() }


        return root
    }

    private fun onRetry() {
        btn_empty_retry?.setOnClickListener { refreshData() }
        btn_failed_retry?.setOnClickListener { refreshData() }
    }


    private fun refreshData() {
        // Clearing before the delay empties the grid at once while the spinner runs.
        categoryList!!.clear()
        mAdapter?.notifyDataSetChanged()
        showRefresh(true)
        // Handler() with no argument binds to the current thread's looper, which is the main
        // thread here. Offline, the fetch is skipped, the spinner stops and the failed panel
        // appears.
        Handler().postDelayed({
            // The result is nullable because of tools?, and the !! throws if tools was never
            // created.
            if (tools?.isNetworkAvailable()!!) {
                fetchData()
            } else {
                showRefresh(false)
                lyt_failed?.visibility = View.VISIBLE
            }
        }, 1500)
    }

    private fun fetchData() {
        val requestCategory = JsonArrayRequest(Constant.URL_CATEGORY_RADIO + Constant.SECURITY_KEY, Response.Listener { response ->

            if (response == null) {
                lyt_failed?.visibility = View.VISIBLE
                return@Listener
            }

            // The anonymous TypeToken subclass keeps the generic type List<ItemCategory> available
            // at runtime, so Gson can build typed items.
            val items = Gson().fromJson<List<ItemCategory>>(response.toString(), object : TypeToken<List<ItemCategory>>() {

            }.type)
            // An empty array shows the empty panel and leaves the list as it was. After
            // refreshData, that list is already empty.
            if (items.isEmpty()) {
                lyt_empty?.visibility = View.VISIBLE
            } else {
                categoryList!!.clear()
                categoryList!!.addAll(items)
                mAdapter!!.notifyDataSetChanged()
                lyt_empty?.visibility = View.GONE
                // The click listener is set again after every non-empty load, replacing the
                // previous one.
                onClick()
            }
            // This runs for both empty and non-empty results, so a success always hides the failed
            // panel.
            lyt_failed?.visibility = View.GONE
            showRefresh(false)
        }, Response.ErrorListener {
            lyt_failed?.visibility = View.VISIBLE
            showRefresh(false)
        })

        MyApplication.instance!!.addToRequestQueue(requestCategory)

    }


    fun onClick() {
        if (mAdapter != null) {
            mAdapter!!.setOnItemClickListenerEvent(object : AdapterCategory.OnItemClickListener {
                override fun onItemClick(view: View, obj: ItemCategory, position: Int) {
                    // The transaction waits 250 ms, while showInterstitialAd below runs
                    // immediately on the tap.
                    Handler().postDelayed({
                        val fragmentManager = parentFragment!!.fragmentManager
                        val fragmentCategoryDetail = FragmentCategoryDetail()
                        fragmentCategoryDetail.enterTransition = Slide(Gravity.BOTTOM)
                        fragmentCategoryDetail.exitTransition = Slide(Gravity.TOP)
                        val bundle = Bundle()
                        bundle.putString("category_id", obj.cid)
                        bundle.putString("category_name", obj.category_name)
                        fragmentCategoryDetail.arguments = bundle
                        val fragmentTransaction = fragmentManager!!.beginTransaction()
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        // The parent fragment is hidden rather than replaced. The detail fragment
                        // is added and pushed on the back stack under the category name, so Back
                        // removes it and shows the parent again.
                        fragmentTransaction.hide(parentFragment!!)
                        fragmentTransaction.add(R.id.fragment_container, fragmentCategoryDetail, obj.category_name)
                        fragmentTransaction.addToBackStack(obj.category_name)
                        fragmentTransaction.commit()
                    }, 250)

                    showInterstitialAd()
                }
            })

        }
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search_action, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Only the search item is handled here. It opens FragmentSearch the same way a category opens
     * its detail, using the menu string as both tag and back stack name.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.search) {
            val fragmentManager = parentFragment!!.fragmentManager
            val fragmentSearch = FragmentSearch()
            fragmentSearch.enterTransition = Slide(Gravity.BOTTOM)
            fragmentSearch.exitTransition = Slide(Gravity.TOP)
            val fragmentTransaction = fragmentManager!!.beginTransaction()
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            fragmentTransaction.hide(parentFragment!!)
            fragmentTransaction.add(R.id.fragment_container, fragmentSearch, getString(R.string.menu_search))
            fragmentTransaction.addToBackStack(getString(R.string.menu_search))
            fragmentTransaction.commit()

            return true
        }
        // Returning false lets other handlers process items that are not search.
        return false
    }

    private fun loadInterstitialAd() {
        if (Config.ENABLE_ADMOB_INTERSTITIAL_ADS_ON_CATEGORY) {
            // MobileAds is initialized with the app id before the first ad request, so an ad can
            // be ready by the first tap.
            MobileAds.initialize(activity, resources.getString(R.string.admob_app_id))
            interstitialAd = InterstitialAd(activity!!)
            interstitialAd?.adUnitId = resources.getString(R.string.admob_interstitial_unit_id)
            interstitialAd?.loadAd(GDPR.getAdRequest(activity!!))
            interstitialAd!!.adListener = object : AdListener() {
                override fun onAdClosed() {
                    // Reloading after each close keeps a fresh ad ready for the next interval. If
                    // the activity is already gone, null is passed as the request.
                    interstitialAd?.loadAd(if (activity != null) GDPR.getAdRequest(activity!!) else null)
                }
            }

        }
    }

    internal fun showInterstitialAd() {
        if (Config.ENABLE_ADMOB_INTERSTITIAL_ADS_ON_CATEGORY) {
            if (interstitialAd != null) {
                // While no ad is loaded, the tap is not counted.
                if (interstitialAd!!.isLoaded) {
                    if (counter == Config.ADMOB_INTERSTITIAL_ADS_INTERVAL) {
                        interstitialAd?.show()
                        counter = 1
                    } else {
                        counter++
                    }
                }
            }
        }
    }

    private fun showRefresh(show: Boolean) {
        // Every fetch and refresh path ends here with false to stop the spinner. refreshData sets
        // it to true.
        swipeRefreshLayout!!.isRefreshing = show
    }


}

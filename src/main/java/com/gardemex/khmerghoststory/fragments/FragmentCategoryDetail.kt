/*
 * Shows one category's radios and defines showRadios, the loader FragmentSearch also uses. The
 * fragment titles the activity with category_name and loads the URL for category_id. It restores
 * the app name as its view is torn down. showRadios makes swipe and retry rerun itself with the
 * same URL, starts a RadioTask, then swaps in a new adapter and toggles lyt_empty.
 */
package com.gardemex.khmerghoststory.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gardemex.khmerghoststory.R
import com.gardemex.khmerghoststory.adapters.AdapterRadio
import com.gardemex.khmerghoststory.models.ItemRadio
import com.gardemex.khmerghoststory.utils.Constant
import com.gardemex.khmerghoststory.utils.RadioTask

/** The radios of one category, with its name as the title. */
class FragmentCategoryDetail : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_radio, container, false)
        // The fragment needs an arguments bundle; without one, !! throws. Both category_name and
        // category_id must be present.
        activity?.title = arguments!!.getString("category_name")
        // The id is appended after the trailing id= of URL_CATEGORY_DETAIL, which already carries
        // the api_key parameter.
        showRadios(view, Constant.URL_CATEGORY_DETAIL + arguments!!.getString("category_id"))
        return view
    }

    override fun onDestroyView() {
        // Resetting the title here returns the bar to the app name when the user backs out of the
        // category.
        activity?.setTitle(R.string.app_name)
        super.onDestroyView()
    }
}

/** Lists the radios at url in the list of view (a fragment_radio), or its empty view; swipe and retry reload. */
internal fun showRadios(view: View, url: String) {
    val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
    val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
    recyclerView.layoutManager = LinearLayoutManager(view.context)
    // Each call registers new listeners, replacing those from the previous call, so a reload
    // always repeats the same URL.
    swipeRefreshLayout.setOnRefreshListener { showRadios(view, url) }
    view.findViewById<View>(R.id.btn_empty_retry).setOnClickListener { showRadios(view, url) }
    RadioTask(object : RadioTask.RadioListListener {
        override fun onStart() {
            swipeRefreshLayout.isRefreshing = true
        }

        // The success flag is not read. A failed fetch arrives as an empty list, so it shows the
        // same empty view as a real empty answer.
        override fun onEnd(success: String, arrayList: ArrayList<ItemRadio>) {
            swipeRefreshLayout.isRefreshing = false
            // A fresh adapter replaces the old one on each load, so rows are never merged with a
            // previous result.
            recyclerView.adapter = AdapterRadio(view.context, arrayList)
            view.findViewById<View>(R.id.lyt_empty).visibility = if (arrayList.isEmpty()) View.VISIBLE else View.GONE
        }
    }).execute(url)
}

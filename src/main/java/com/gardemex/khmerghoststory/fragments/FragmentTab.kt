/*
 * Builds a two-page ViewPager. Page 0 holds FragmentRadio and page 1 holds FragmentCategory,
 * titled tab_recent and tab_category.
 */
package com.gardemex.khmerghoststory.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gardemex.khmerghoststory.R

/** The tabs: recent radios and categories. */
class FragmentTab : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root of fragment_tab must itself be a ViewPager, or this cast throws.
        val viewPager = inflater.inflate(R.layout.fragment_tab, container, false) as ViewPager
        // The pages are children of this fragment, so they live in childFragmentManager. The tests
        // look them up there.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount() = 2

            // getCount is fixed at 2, so only positions 0 and 1 are ever requested.
            override fun getItem(position: Int): Fragment = if (position == 0) FragmentRadio() else FragmentCategory()

            override fun getPageTitle(position: Int): CharSequence =
                    getString(if (position == 0) R.string.tab_recent else R.string.tab_category)
        }
        return viewPager
    }
}

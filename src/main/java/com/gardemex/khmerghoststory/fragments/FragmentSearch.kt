/*
 * Runs a search when the keyboard's search action fires on edt_search. The results load into this
 * fragment's own fragment_radio-style views through showRadios.
 */
package com.gardemex.khmerghoststory.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.gardemex.khmerghoststory.R
import com.gardemex.khmerghoststory.utils.Constant
import java.net.URLEncoder

/** Searches the radios by name: the keyboard's search action lists those that hold the typed keyword. */
class FragmentSearch : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        view.findViewById<EditText>(R.id.edt_search).setOnEditorActionListener { textView, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also {
                // Encoding keeps spaces and & in the keyword from breaking the query; "a b&c"
                // becomes "a+b%26c". A later search replaces the swipe and retry listeners, so
                // they repeat the latest keyword.
                if (it) showRadios(view, Constant.URL_SEARCH + URLEncoder.encode(textView.text.toString(), "UTF-8"))
            }
        }
        return view
    }
}

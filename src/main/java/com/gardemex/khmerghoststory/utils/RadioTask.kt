/*
 * onStart runs on the UI thread before the fetch, and onEnd runs after it with "1" or "0". The
 * list is a field that only grows, so each instance is meant for one execute.
 */
package com.gardemex.khmerghoststory.utils

import android.os.AsyncTask
import com.gardemex.khmerghoststory.models.ItemRadio
import com.google.gson.Gson
import java.net.URL

/** Fetches the server's JSON array of radios; onEnd gets an empty list when the fetch fails. */
class RadioTask(private val listener: RadioListListener) : AsyncTask<String, Void, String>() {

    private val arrayList = ArrayList<ItemRadio>()

    interface RadioListListener {
        fun onStart()
        fun onEnd(success: String, arrayList: ArrayList<ItemRadio>)
    }

    override fun onPreExecute() = listener.onStart()

    /**
     * Any exception becomes "0": a refused connection, an HTTP error status (readText then
     * throws), or JSON that is not an array of radios. addAll runs only after a full parse, so a
     * failure leaves the list empty.
     */
    override fun doInBackground(vararg params: String): String = try {
        arrayList.addAll(Gson().fromJson(URL(params[0]).readText(), Array<ItemRadio>::class.java))
        "1"
    } catch (e: Exception) {
        "0"
    }

    override fun onPostExecute(result: String) = listener.onEnd(result, arrayList)
}

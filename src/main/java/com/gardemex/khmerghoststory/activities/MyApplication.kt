/*
 * Publishes itself as instance in onCreate, so instance is null before that runs. It creates one
 * shared Volley queue lazily, on the first addToRequestQueue call.
 */
package com.gardemex.khmerghoststory.activities

import android.app.Application
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class MyApplication : Application() {

    private val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        var instance: MyApplication? = null
    }
}

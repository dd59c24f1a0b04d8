/*
 * Starts the default test server and launches MainActivity. It waits until the recent tab lists
 * rows, then draws the window's decor view into an ARGB bitmap.
 */
package com.gardemex.khmerghoststory

import android.graphics.Bitmap
import android.graphics.Canvas
import com.gardemex.khmerghoststory.fragments.FragmentRadio
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/** The start: MainActivity on stubs/radios.json; prints the recent radios shown and saves target/app.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : ServedApp() {

    @Test
    fun start() {
        serve()
        val activity = launch()
        val list = activity.tab<FragmentRadio>().recyclerView!!
        waitUntil { list.childCount > 0 }
        // zip pairs the name column with the category column row by row. Each line prints as "name
        // (category)".
        rows(list, R.id.radio_name).zip(rows(list, R.id.category_name)).forEach { println("${it.first} (${it.second})") }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG ignores the quality value of 100. The target directory must already exist, or
        // FileOutputStream throws.
        FileOutputStream("target/app.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

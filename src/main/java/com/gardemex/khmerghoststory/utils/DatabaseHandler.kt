/*
 * Keeps favourite radios in one SQLite table keyed by radio_id. Each method opens the database,
 * runs one statement and closes it again through use.
 */
package com.gardemex.khmerghoststory.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.gardemex.khmerghoststory.models.ItemRadio

/** The favourite radios. */
class DatabaseHandler(context: Context) : SQLiteOpenHelper(context, "favorite.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE favorite (radio_id TEXT PRIMARY KEY, radio_name TEXT, radio_image TEXT, radio_url TEXT, category_name TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun AddtoFavorite(item: ItemRadio) {
        writableDatabase.use {
            // INSERT OR REPLACE makes a second add of the same id overwrite the row instead of
            // failing. The values are positional, so their order must follow the CREATE TABLE
            // columns.
            it.execSQL("INSERT OR REPLACE INTO favorite VALUES (?, ?, ?, ?, ?)",
                    arrayOf(item.radio_id, item.radio_name, item.radio_image, item.radio_url, item.category_name))
        }
    }

    fun RemoveFav(item: ItemRadio) {
        // Deleting an id that is not stored removes zero rows and raises no error.
        writableDatabase.use { it.delete("favorite", "radio_id = ?", arrayOf(item.radio_id)) }
    }

    fun getFavRow(radio_id: String): List<ItemRadio> {
        val list = ArrayList<ItemRadio>()
        readableDatabase.use { db ->
            db.rawQuery("SELECT * FROM favorite WHERE radio_id = ?", arrayOf(radio_id)).use {
                // Columns are read by index 0 to 4, which relies on SELECT * returning them in
                // creation order. radio_id is the primary key, so the list holds zero or one
                // radio.
                while (it.moveToNext()) list.add(ItemRadio(it.getString(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4)))
            }
        }
        return list
    }
}

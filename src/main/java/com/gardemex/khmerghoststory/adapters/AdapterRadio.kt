/*
 * Binds each ItemRadio's radio name and category name into an item_radio row. Only taps on the
 * row's overflow view are reported, to the listener from setOnItemOverflowClickListener. A null
 * list counts as empty.
 */
package com.gardemex.khmerghoststory.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gardemex.khmerghoststory.R
import com.gardemex.khmerghoststory.models.ItemRadio

class AdapterRadio(private val context: Context, private val items: ArrayList<ItemRadio>?) : RecyclerView.Adapter<AdapterRadio.ViewHolder>() {

    private var onItemOverflowClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, obj: ItemRadio, position: Int)
    }

    fun setOnItemOverflowClickListener(listener: OnItemClickListener) {
        onItemOverflowClickListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioName: TextView = view.findViewById(R.id.radio_name)
        val categoryName: TextView = view.findViewById(R.id.category_name)
        val overflow: View = view.findViewById(R.id.overflow)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! cannot fail here: getItemCount returns 0 for a null list, so RecyclerView never
        // asks to bind a position.
        val item = items!![position]
        holder.radioName.text = item.radio_name
        holder.categoryName.text = item.category_name
        // Only the overflow view has a click listener. A tap elsewhere on the row reports nothing.
        holder.overflow.setOnClickListener { onItemOverflowClickListener?.onItemClick(it, item, position) }
    }

    override fun getItemCount() = items?.size ?: 0
}

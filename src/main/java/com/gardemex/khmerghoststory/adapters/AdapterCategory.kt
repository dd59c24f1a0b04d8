/*
 * Shows each ItemCategory as a single TextView row. Taps go to the listener set through
 * setOnItemClickListenerEvent, with the tapped view, the item and its bound position.
 */
package com.gardemex.khmerghoststory.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gardemex.khmerghoststory.R
import com.gardemex.khmerghoststory.models.ItemCategory

class AdapterCategory(private val context: Context, private val items: MutableList<ItemCategory>) : RecyclerView.Adapter<AdapterCategory.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, obj: ItemCategory, position: Int)
    }

    fun setOnItemClickListenerEvent(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    class ViewHolder(val categoryName: TextView) : RecyclerView.ViewHolder(categoryName)

    /**
     * The cast requires the root of item_category to be a TextView. Any other root type throws
     * ClassCastException when a row is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.categoryName.text = item.category_name
        /**
         * The listener field is read at tap time, so a listener set after binding still gets taps.
         * With no listener set, taps do nothing. Item and position are captured from this bind.
         */
        holder.categoryName.setOnClickListener { onItemClickListener?.onItemClick(it, item, position) }
    }

    override fun getItemCount() = items.size
}

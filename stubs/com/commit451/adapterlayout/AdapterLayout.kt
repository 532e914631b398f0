// Stand-in for the AdapterLayout library (com.commit451.adapterlayout): only the members the app calls.
package com.commit451.adapterlayout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class AdapterLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

  var adapter: RecyclerView.Adapter<*>? = null
    set(value) {
      field = value
      // In this stub only onChanged (notifyDataSetChanged) rebuilds the views, while AdapterLayout
      // also follows item inserts, removals and changes.
      value!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = rebuild()
      })
      rebuild()
    }

  companion object {
    fun positionOf(viewHolder: RecyclerView.ViewHolder) =
        (viewHolder.itemView.parent as? AdapterLayout)?.indexOfChild(viewHolder.itemView) ?: RecyclerView.NO_POSITION
  }

  private fun rebuild() {
    removeAllViews()
    @Suppress("UNCHECKED_CAST")
    val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    for (position in 0 until adapter.itemCount) {
      val holder = adapter.createViewHolder(this, adapter.getItemViewType(position))
      adapter.bindViewHolder(holder, position)
      addView(holder.itemView)
    }
  }
}

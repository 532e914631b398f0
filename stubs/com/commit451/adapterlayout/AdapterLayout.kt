// Stand-in for the AdapterLayout library (com.commit451.adapterlayout), written for this app.
// It holds only the members the app calls.
package com.commit451.adapterlayout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayout that shows one child per item of its [adapter], for short lists that do not
 * scroll on their own. Children are rebuilt on every data change.
 */
class AdapterLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

  private val holders = mutableListOf<RecyclerView.ViewHolder>()

  private val observer = object : RecyclerView.AdapterDataObserver() {
    override fun onChanged() = rebuild()
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = rebuild()
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = rebuild()
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = rebuild()
    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = rebuild()
  }

  var adapter: RecyclerView.Adapter<*>? = null
    set(value) {
      field?.unregisterAdapterDataObserver(observer)
      field = value
      value?.registerAdapterDataObserver(observer)
      rebuild()
    }

  /** Position of [holder]'s item, or [RecyclerView.NO_POSITION] when it is not shown here. */
  internal fun positionOf(holder: RecyclerView.ViewHolder): Int = holders.indexOf(holder)

  private fun rebuild() {
    removeAllViews()
    holders.clear()
    @Suppress("UNCHECKED_CAST")
    val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return
    for (position in 0 until adapter.itemCount) {
      val holder = adapter.createViewHolder(this, adapter.getItemViewType(position))
      adapter.bindViewHolder(holder, position)
      holders.add(holder)
      addView(holder.itemView)
    }
  }
}

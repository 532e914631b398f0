// Stand-in for the Aloy library (com.commit451.aloy), written for this app.
// It holds only the members the app calls.
package com.commit451.aloy

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

/**
 * A RecyclerView adapter over an in-memory list, with view holder creation and binding passed in
 * as functions.
 */
class AloyAdapter<T, VH : RecyclerView.ViewHolder>(
    onCreateViewHolder: (parent: ViewGroup, viewType: Int) -> VH,
    onBindViewHolder: (viewHolder: VH, position: Int, item: T) -> Unit
) : RecyclerView.Adapter<VH>() {

  private val creator = onCreateViewHolder
  private val binder = onBindViewHolder
  private val list = mutableListOf<T>()

  /** A read-only view of the current items. */
  val items: List<T> = Collections.unmodifiableList(list)

  fun add(item: T) {
    list.add(item)
    notifyItemInserted(list.size - 1)
  }

  fun remove(item: T) {
    val index = list.indexOf(item)
    if (index >= 0) {
      list.removeAt(index)
      notifyItemRemoved(index)
    }
  }

  fun set(items: Collection<T>) {
    list.clear()
    list.addAll(items)
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = list.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = creator(parent, viewType)

  override fun onBindViewHolder(holder: VH, position: Int) {
    binder(holder, position, list[position])
  }
}

// Stand-in for the Aloy library (com.commit451.aloy): only the members the app calls.
package com.commit451.aloy

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class AloyAdapter<T, VH : RecyclerView.ViewHolder>(
    private val creator: (parent: ViewGroup, viewType: Int) -> VH,
    private val binder: (viewHolder: VH, position: Int, item: T) -> Unit
) : RecyclerView.Adapter<VH>() {

  private val list = mutableListOf<T>()

  val items: List<T> get() = list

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

  override fun getItemCount() = list.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = creator(parent, viewType)

  override fun onBindViewHolder(holder: VH, position: Int) = binder(holder, position, list[position])
}

// Stand-in for the AdapterLayout library (com.commit451.adapterlayout), written for this app.
// It holds only the member the app calls.
package com.commit451.adapterlayout

import androidx.recyclerview.widget.RecyclerView

object a {

  /** The position of [viewHolder] in its [AdapterLayout], or [RecyclerView.NO_POSITION]. */
  @JvmStatic
  fun a(viewHolder: RecyclerView.ViewHolder): Int {
    val layout = viewHolder.itemView.parent as? AdapterLayout ?: return RecyclerView.NO_POSITION
    return layout.positionOf(viewHolder)
  }
}

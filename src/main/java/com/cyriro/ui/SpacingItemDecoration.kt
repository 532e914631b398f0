/*
 * Puts a small top gap on every RecyclerView item except the first, so space appears only between
 * items.
 */
package com.cyriro.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.series7.R

class SpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

  private val spacing = context.resources.getDimensionPixelSize(R.dimen.spacing_small)

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
      state: RecyclerView.State) {
    // A view that is being removed reports NO_POSITION, which is -1, so it gets no gap either.
    if (parent.getChildAdapterPosition(view) > 0) {
      outRect.top = spacing
    }
  }
}

// Stand-in for the ToggleButtonLayout library (com.savvyapps.togglebuttonlayout).
package com.savvyapps.togglebuttonlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/** A row of toggles, one per child; the toggled child is selected and opaque, the others dimmed. */
class ToggleButtonLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

  private var listener: ((ToggleButtonLayout, View, Boolean) -> Unit)? = null

  override fun onViewAdded(child: View) {
    super.onViewAdded(child)
    child.alpha = if (child.isSelected) 1f else 0.5f
    child.setOnClickListener {
      select(child)
      listener?.invoke(this, child, true)
    }
  }

  /**
   * The toggled argument is ignored here: any call selects the child, while the library sets the
   * given state.
   */
  fun setToggled(id: Int, toggled: Boolean) = select(findViewById(id))

  fun setOnToggledListener(listener: (ToggleButtonLayout, View, Boolean) -> Unit) {
    this.listener = listener
  }

  private fun select(toggle: View) {
    for (i in 0 until childCount) {
      val child = getChildAt(i)
      child.isSelected = child === toggle
      child.alpha = if (child.isSelected) 1f else 0.5f
    }
  }
}

// Stand-in for the ToggleButtonLayout library (com.savvyapps.togglebuttonlayout), written for this app.
// It holds only the members the app calls.
package com.savvyapps.togglebuttonlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.IdRes

/**
 * A row of toggles, one per child view, of which at most one is on. The toggled child is selected
 * (View.isSelected) and fully opaque; the others are dimmed.
 */
class ToggleButtonLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

  private var listener: ((ToggleButtonLayout, View, Boolean) -> Unit)? = null

  override fun onViewAdded(child: View) {
    super.onViewAdded(child)
    show(child, child.isSelected)
    child.setOnClickListener {
      select(child)
      listener?.invoke(this, child, true)
    }
  }

  /** Turns the child with [id] on (and every other child off) or off. */
  fun setToggled(@IdRes id: Int, toggled: Boolean) {
    val child = findViewById<View>(id) ?: return
    if (toggled) {
      select(child)
    } else {
      show(child, false)
    }
  }

  fun setOnToggledListener(listener: (ToggleButtonLayout, View, Boolean) -> Unit) {
    this.listener = listener
  }

  private fun select(toggle: View) {
    for (i in 0 until childCount) {
      val child = getChildAt(i)
      show(child, child === toggle)
    }
  }

  private fun show(child: View, toggled: Boolean) {
    child.isSelected = toggled
    child.alpha = if (toggled) 1f else 0.5f
  }
}

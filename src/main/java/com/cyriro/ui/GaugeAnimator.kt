/*
 * Resizes a view's layout width, either immediately or from a runnable posted with a delay.
 */
package com.cyriro.ui

import android.view.View

object GaugeAnimator {

  /** Sets [view]'s layout width to [width] px, at once or after [delay] ms. */
  fun animate(view: View, width: Int, delay: Long) {
    val apply = Runnable {
      view.layoutParams.width = width
      // Writing the width field alone does not remeasure the view, so a layout pass is requested.
      view.requestLayout()
    }
    if (delay > 0) view.postDelayed(apply, delay) else apply.run()
  }
}

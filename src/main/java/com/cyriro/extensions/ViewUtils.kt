/*
 * Sets a text colour from a colour resource, resolved against the view's own context.
 */
package com.cyriro.extensions

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ViewUtils {

  fun setTextColor(textView: TextView, @ColorRes colorRes: Int) {
    textView.setTextColor(ContextCompat.getColor(textView.context, colorRes))
  }
}

package com.cyriro.extensions

import android.content.res.Resources
import android.widget.TextView

/** This many dp in pixels on the given resources' display. */
fun Int.dpToPx(resources: Resources): Int = (this * resources.displayMetrics.density + 0.5f).toInt()

/** Shows a formatted percent, such as "66%", as the text and its content description. */
fun TextView.setPercent(text: String) {
  this.text = text
  contentDescription = text
}

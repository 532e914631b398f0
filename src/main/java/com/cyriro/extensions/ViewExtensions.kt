package com.cyriro.extensions

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Scales by screen density and adds 0.5 before truncating, which rounds to nearest. For example,
 * 10 at density 2.625 gives 26.
 */
fun Int.dpToPx(resources: Resources): Int = (this * resources.displayMetrics.density + 0.5f).toInt()

fun TextView.setPercent(text: String) {
  this.text = text
  contentDescription = text
}

fun ViewGroup.inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

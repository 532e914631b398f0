package com.cyriro.util

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.cyriro.series7.R

/** The app's toolbar look: a white title. */
fun Toolbar.configure() {
  setTitleTextColor(ContextCompat.getColor(context, R.color.white))
}

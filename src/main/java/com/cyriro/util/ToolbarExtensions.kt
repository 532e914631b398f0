package com.cyriro.util

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.cyriro.series7.R

/** The app's toolbar look: a white title. */
fun Toolbar.configure() {
  setTitleTextColor(ContextCompat.getColor(context, R.color.white))
}

/** Sets the title and a back arrow that acts as the back button. */
fun Toolbar.back(activity: Activity, title: Int) {
  setTitle(title)
  setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
  setNavigationOnClickListener { activity.onBackPressed() }
}

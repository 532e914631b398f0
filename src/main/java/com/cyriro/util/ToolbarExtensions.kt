/*
 * Styles toolbars with a white title and gives them a back arrow whose tap runs the given
 * activity's Back handling.
 */
package com.cyriro.util

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.cyriro.series7.R

fun Toolbar.configure() {
  setTitleTextColor(ContextCompat.getColor(context, R.color.white))
}

fun Toolbar.back(activity: Activity, title: Int) {
  setTitle(title)
  setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
  setNavigationOnClickListener { activity.onBackPressed() }
}

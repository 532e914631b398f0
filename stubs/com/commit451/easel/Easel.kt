// Stand-in for the Easel library (com.commit451.easel): only the member the app calls.
package com.commit451.easel

import android.content.res.ColorStateList
import android.view.View
import androidx.core.view.ViewCompat

object Easel {
  fun tintBackground(view: View, color: Int) = ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color))
}

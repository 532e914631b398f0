// Stand-in for the Badge library (com.savvyapps.badge), written for this app.
// It holds only the members the app calls.
package com.savvyapps.badge

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Builds an icon with a dot badge on its top-right corner. */
object BadgeFactory {

  /** [drawable] is the icon with the dot; [badge] controls the dot. */
  class Result(val drawable: Drawable, val badge: BadgeDrawable)

  fun create(context: Context, @DrawableRes iconRes: Int): Result {
    val icon = ContextCompat.getDrawable(context, iconRes)!!.mutate()
    val dot = DotDrawable(context.resources.displayMetrics.density)
    return Result(LayerDrawable(arrayOf(icon, dot)), BadgeDrawable(dot))
  }
}

// Stand-in for the Badge library (com.savvyapps.badge): only the members the app calls.
package com.savvyapps.badge

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat

object BadgeFactory {

  /** [drawable]: the icon with a dot on its top-right corner; [badge] controls the dot. */
  class Result(val drawable: Drawable, val badge: BadgeDrawable)

  fun create(context: Context, iconRes: Int): Result {
    val dot = DotDrawable(context.resources.displayMetrics.density)
    return Result(LayerDrawable(arrayOf(ContextCompat.getDrawable(context, iconRes)!!.mutate(), dot)), BadgeDrawable(dot))
  }
}

/** Controls the dot of a [BadgeFactory] badge, a layer of its drawable (so not a Drawable itself). */
class BadgeDrawable internal constructor(private val dot: DotDrawable) {

  var isVisible = true
    set(value) {
      field = value
      dot.shown = value
      dot.invalidateSelf()
    }

  /** The dot shows and hides at once: no fading is drawn. */
  var isAnimated = false

  fun setColor(color: Int) {
    dot.paint.color = color
    dot.invalidateSelf()
  }
}

/** A filled circle at the top-right corner of its bounds, drawn while [shown]. */
internal class DotDrawable(density: Float) : Drawable() {

  private val radius = 4 * density
  val paint = Paint(Paint.ANTI_ALIAS_FLAG)
  var shown = true

  override fun draw(canvas: Canvas) {
    if (shown) canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, paint)
  }

  override fun setAlpha(alpha: Int) {}

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paint.colorFilter = colorFilter
    invalidateSelf()
  }

  override fun getOpacity() = PixelFormat.TRANSLUCENT
}

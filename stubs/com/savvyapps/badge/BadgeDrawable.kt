// Stand-in for the Badge library (com.savvyapps.badge): only the members the app calls.
package com.savvyapps.badge

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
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

  private var animator: ValueAnimator? = null

  /** Whether the dot is shown; it fades in and out when [isAnimated]. */
  var isVisible = true
    set(value) {
      if (field == value) return
      field = value
      val target = if (value) 255 else 0
      animator?.cancel()
      if (isAnimated) {
        animator = ValueAnimator.ofInt(dot.shown, target).apply {
          duration = 200
          addUpdateListener { dot.shown = it.animatedValue as Int }
          start()
        }
      } else {
        dot.shown = target
      }
    }

  var isAnimated = false

  fun setColor(color: Int) {
    dot.color = color
  }
}

/** A filled circle at the top-right corner of its bounds, [shown] from 0 (hidden) to 255. */
internal class DotDrawable(density: Float) : Drawable() {

  private val radius = 4 * density
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
  var color = Color.RED
    set(value) {
      field = value
      update()
    }
  var shown = 255
    set(value) {
      field = value
      update()
    }

  private fun update() {
    paint.color = color
    paint.alpha = Color.alpha(color) * shown / 255
    invalidateSelf()
  }

  override fun draw(canvas: Canvas) {
    if (paint.alpha > 0) canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, paint)
  }

  /** Nothing sets the icon's alpha: only [shown] fades the dot. */
  override fun setAlpha(alpha: Int) {}

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paint.colorFilter = colorFilter
    invalidateSelf()
  }

  override fun getOpacity() = PixelFormat.TRANSLUCENT
}

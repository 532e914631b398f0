// Stand-in for the Badge library (com.savvyapps.badge), written for this app.
// It holds only the members the app calls.
package com.savvyapps.badge

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Controls the dot of a badge made by [BadgeFactory]. It is not a Drawable itself: the dot is a
 * layer of [BadgeFactory.Result.drawable], which is redrawn on every change.
 */
class BadgeDrawable internal constructor(private val dot: DotDrawable) {

  private var animator: ValueAnimator? = null

  /** Whether the dot is shown. When [isAnimated], it fades in and out. */
  var isVisible: Boolean = true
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

  var isAnimated: Boolean = false

  fun setColor(color: Int) {
    dot.setColor(color)
  }
}

/** Draws a filled circle at the top-right corner of its bounds, at an opacity of 0 to 255. */
internal class DotDrawable(density: Float) : Drawable() {

  private val radius = 4 * density
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
  private var color = Color.RED
  private var baseAlpha = 255

  /** How much of the dot shows, 0 (hidden) to 255. */
  var shown = 255
    set(value) {
      field = value
      updatePaint()
    }

  fun setColor(value: Int) {
    color = value
    updatePaint()
  }

  private fun updatePaint() {
    paint.color = color
    paint.alpha = Color.alpha(color) * shown / 255 * baseAlpha / 255
    invalidateSelf()
  }

  override fun draw(canvas: Canvas) {
    if (paint.alpha == 0) return
    val b = bounds
    canvas.drawCircle(b.right - radius, b.top + radius, radius, paint)
  }

  override fun setAlpha(alpha: Int) {
    baseAlpha = alpha
    updatePaint()
  }

  override fun getAlpha(): Int = baseAlpha

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paint.colorFilter = colorFilter
    invalidateSelf()
  }

  @Suppress("OverridingDeprecatedMember")
  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/*
 * Draws a horizontal progress bar as a Drawable and attaches it as a view background. Callers
 * chain setters from buildBuilder, then call build, which needs an activity whose layout contains
 * totalQuestionsGauge. Progress values are raw counts divided by max, and each is clamped to the
 * bar's width.
 */
package com.cyriro.feature.dashboard

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import com.cyriro.series7.R

/**
 * The dashboard's bar: correct (the colour), other attempted (half alpha), then blank. The builder
 * settings that do nothing ask for what is drawn anyway.
 */
class TLExamLoadBar5 private constructor(context: Context, private val widthPx: Int) : Drawable() {

  companion object {
    fun buildBuilder(context: Context, widthPx: Int) = TLExamLoadBar5(context, widthPx)
  }

  private var color = Color.BLACK
  private var attemptedProgress = 0f
  private var correctProgress = 0f
  private var max = 0
  private var strokeWidth = 0f
  private val blankColor = ContextCompat.getColor(context, R.color.gauge_background)
  private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
  private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

  fun color(color: Int) = apply { this.color = color }
  fun animate(animate: Boolean) = this
  fun attemptedProgress(progress: Float) = apply { attemptedProgress = progress }
  fun correctProgress(progress: Float) = apply { correctProgress = progress }
  fun max(max: Int) = apply { this.max = max }
  fun blankAlpha(alpha: Int) = this
  fun okAlpha(alpha: Int) = this
  fun showInnerStroke(show: Boolean) = this
  fun showTextLabels(show: Boolean) = this
  fun strokeWidth(width: Float) = apply { strokeWidth = width }

  /** Sets the bar as the background of the activity's totalQuestionsGauge. */
  fun build(activity: Activity) {
    activity.findViewById<View>(R.id.totalQuestionsGauge).background = this
  }

  /**
   * A max of zero or less draws an empty bar. For example, 30 of max 120 gives 0.25, and 150
   * clamps to 1.
   */
  private fun fraction(progress: Float) = if (max <= 0) 0f else (progress / max).coerceIn(0f, 1f)

  override fun getIntrinsicWidth() = widthPx

  override fun draw(canvas: Canvas) {
    // Insets by half the stroke width because a stroke is centred on its path, so the outline
    // stays within the bounds.
    val rect = RectF(bounds).apply { inset(strokeWidth / 2, strokeWidth / 2) }
    val correct = fraction(correctProgress)
    // Attempted is never drawn shorter than correct, since correct answers were attempted too.
    val attempted = Math.max(fraction(attemptedProgress), correct)

    // Forces full alpha on the blank colour whatever the resource holds.
    fill.color = blankColor or (0xff shl 24)
    canvas.drawRect(rect, fill)
    // Keeps color's RGB and sets its alpha to 0x7f. The correct part is painted over it next, so
    // only the attempted-but-wrong span shows at half alpha.
    fill.color = (color and 0x00ffffff) or (0x7f shl 24)
    canvas.drawRect(rect.left, rect.top, rect.left + rect.width() * attempted, rect.bottom, fill)
    fill.color = color or (0xff shl 24)
    canvas.drawRect(rect.left, rect.top, rect.left + rect.width() * correct, rect.bottom, fill)

    if (strokeWidth > 0) {
      stroke.color = color
      stroke.strokeWidth = strokeWidth
      canvas.drawRect(rect, stroke)
    }
  }

  /** The bar's alphas are fixed. */
  override fun setAlpha(alpha: Int) {}

  /**
   * Applies the filter to both paints and redraws, so tinting affects the fill and the outline
   * alike.
   */
  override fun setColorFilter(colorFilter: ColorFilter?) {
    fill.colorFilter = colorFilter
    stroke.colorFilter = colorFilter
    invalidateSelf()
  }

  /**
   * Translucent because the attempted span is half transparent.
   */
  override fun getOpacity() = PixelFormat.TRANSLUCENT
}

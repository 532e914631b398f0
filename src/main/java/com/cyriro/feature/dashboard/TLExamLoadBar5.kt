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
 * The dashboard's progress bar over all questions: from the left, the correct answers (the colour
 * at okAlpha), the rest of the attempted questions (the colour at half of okAlpha), then the blank
 * part (the gauge colour at blankAlpha), framed by a stroke in the colour.
 */
class TLExamLoadBar5 private constructor(private val builder: Builder) : Drawable() {

  companion object {
    fun buildBuilder(context: Context, widthPx: Int) = Builder(context, widthPx)
  }

  class Builder internal constructor(context: Context, internal val widthPx: Int) {
    internal var color = Color.BLACK
    /** Accepted for the callers; the bar is drawn in its final state at once. */
    internal var animate = false
    internal var attemptedProgress = 0f
    internal var correctProgress = 0f
    internal var max = 0
    internal var blankAlpha = 0xff
    internal var okAlpha = 0xff
    internal var showInnerStroke = false
    internal var showTextLabels = false
    internal var strokeWidth = 0f
    internal val blankColor = ContextCompat.getColor(context, R.color.gauge_background)

    fun color(color: Int) = apply { this.color = color }
    fun animate(animate: Boolean) = apply { this.animate = animate }
    fun attemptedProgress(progress: Float) = apply { attemptedProgress = progress }
    fun correctProgress(progress: Float) = apply { correctProgress = progress }
    fun max(max: Int) = apply { this.max = max }
    fun blankAlpha(alpha: Int) = apply { blankAlpha = alpha }
    fun okAlpha(alpha: Int) = apply { okAlpha = alpha }
    fun showInnerStroke(show: Boolean) = apply { showInnerStroke = show }
    fun showTextLabels(show: Boolean) = apply { showTextLabels = show }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }

    /** Sets the bar as the background of the activity's totalQuestionsGauge and returns it. */
    fun build(activity: Activity): TLExamLoadBar5 {
      val bar = TLExamLoadBar5(this)
      activity.findViewById<View>(R.id.totalQuestionsGauge).background = bar
      return bar
    }
  }

  private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
  private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
  private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = Color.WHITE
    textAlign = Paint.Align.CENTER
  }

  /** Share of the bar, 0 to 1, of the correct answers. */
  val correctFraction get() = fraction(builder.correctProgress)

  /** Share of the bar, 0 to 1, of the attempted questions (the correct ones included). */
  val attemptedFraction get() = Math.max(fraction(builder.attemptedProgress), correctFraction)

  private fun fraction(progress: Float) =
      if (builder.max <= 0) 0f else (progress / builder.max).coerceIn(0f, 1f)

  override fun getIntrinsicWidth() = builder.widthPx

  override fun draw(canvas: Canvas) {
    val half = builder.strokeWidth / 2
    val rect = RectF(bounds).apply { inset(half, half) }
    val correctX = rect.left + rect.width() * correctFraction
    val attemptedX = rect.left + rect.width() * attemptedFraction

    fill.color = withAlpha(builder.blankColor, builder.blankAlpha)
    canvas.drawRect(rect, fill)
    fill.color = withAlpha(builder.color, builder.okAlpha / 2)
    canvas.drawRect(rect.left, rect.top, attemptedX, rect.bottom, fill)
    fill.color = withAlpha(builder.color, builder.okAlpha)
    canvas.drawRect(rect.left, rect.top, correctX, rect.bottom, fill)

    stroke.color = builder.color
    stroke.strokeWidth = builder.strokeWidth
    if (builder.strokeWidth > 0) {
      canvas.drawRect(rect, stroke)
    }
    if (builder.showInnerStroke) {
      stroke.color = Color.WHITE
      canvas.drawLine(correctX, rect.top, correctX, rect.bottom, stroke)
      canvas.drawLine(attemptedX, rect.top, attemptedX, rect.bottom, stroke)
    }
    if (builder.showTextLabels) {
      text.textSize = rect.height() / 2
      val y = rect.centerY() - (text.descent() + text.ascent()) / 2
      canvas.drawText(builder.correctProgress.toInt().toString(), (rect.left + correctX) / 2, y, text)
      canvas.drawText(builder.attemptedProgress.toInt().toString(), (correctX + attemptedX) / 2, y,
          text)
    }
  }

  private fun withAlpha(color: Int, alpha: Int) = (color and 0x00ffffff) or (alpha shl 24)

  /** The bar's alphas come from the builder. */
  override fun setAlpha(alpha: Int) {}

  override fun setColorFilter(colorFilter: ColorFilter?) {
    fill.colorFilter = colorFilter
    stroke.colorFilter = colorFilter
    invalidateSelf()
  }

  override fun getOpacity() = PixelFormat.TRANSLUCENT
}

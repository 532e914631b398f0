/*
 * Converts dp to whole pixels using the platform's density, rounding to nearest. For example, 8dp
 * at density 2.5 gives 20.
 */
package com.cyriro.feature.dashboard

import android.content.Context
import android.util.TypedValue

object PixelUtils {

  fun pxFromDp(context: Context, dp: Float): Int {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        context.resources.displayMetrics))
  }
}

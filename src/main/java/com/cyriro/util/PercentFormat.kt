/*
 * Scales by 100 and truncates toward zero, so -0.005 gives "0%", and values above 1 go past 100,
 * as 1.5 gives "150%".
 */
package com.cyriro.util

/** Formats a share from 0 to 1 as a whole percent, truncated: 0.666 gives "66%". */
object PercentFormat {

  fun format(f: Float): String = "${(f * 100).toInt()}%"
}

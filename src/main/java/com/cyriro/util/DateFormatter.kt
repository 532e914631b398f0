/*
 * Formats a date in the default locale's medium date style, the same format DateUtils hands out.
 */
package com.cyriro.util

import java.util.Date

object DateFormatter {

  fun format(date: Date): String = DateUtils.dateFormat().format(date)
}

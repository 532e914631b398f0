package com.cyriro.util

import java.util.Date

object DateFormatter {

  /** The date in the device's medium style, e.g. "Jan 12, 2025". */
  fun format(date: Date): String = DateUtils.dateFormat().format(date)
}

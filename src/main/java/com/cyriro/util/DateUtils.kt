/*
 * Does calendar-day arithmetic in the default time zone: dates are cut to local midnight first,
 * and day counts come from the gap between those midnights.
 */
package com.cyriro.util

import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object DateUtils {

  fun startOfDay(date: Date): Date = Calendar.getInstance().apply {
    time = date
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
  }.time

  /** Whole calendar days from the second date to the first. */
  fun daysBetween(later: Date, earlier: Date): Long {
    val millis = startOfDay(later).time - startOfDay(earlier).time
    // Rounding absorbs 23- and 25-hour days around daylight-saving changes: 82,800,000 ms is 0.958
    // of a day, which rounds to 1.
    return Math.round(millis / TimeUnit.DAYS.toMillis(1).toDouble())
  }

  /** Days from today until the date; negative once it has passed. */
  fun daysUntil(date: Date) = daysBetween(date, Date())

  fun isSameDay(first: Date, second: Date) = daysBetween(first, second) == 0L

  fun dateFormat(): DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
}

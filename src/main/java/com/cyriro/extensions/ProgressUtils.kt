/*
 * Today's question counts as done when the last one answered fell on the same day; if none was
 * ever answered, it is not done.
 */
package com.cyriro.extensions

import com.cyriro.cache.QuestionOfTheDay
import com.cyriro.util.DateUtils
import java.util.Date

object ProgressUtils {

  fun isQotdComplete(qotd: QuestionOfTheDay, today: Date): Boolean {
    val last = qotd.lastQotdDate() ?: return false
    return DateUtils.isSameDay(last, today)
  }
}

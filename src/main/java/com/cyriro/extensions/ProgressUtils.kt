package com.cyriro.extensions

import com.cyriro.cache.QuestionOfTheDay
import com.cyriro.util.DateUtils
import java.util.Date

object ProgressUtils {

  /** True once the question of the day was answered on the day of [today]. */
  fun isQotdComplete(qotd: QuestionOfTheDay, today: Date): Boolean {
    val last = qotd.lastQotdDate() ?: return false
    return DateUtils.isSameDay(last, today)
  }
}

package com.cyriro.cache

import java.util.Date

/** The counts of the question of the day, one question a day. */
interface QuestionOfTheDay {
  /** Questions of the day answered so far. */
  fun qotdAnsweredCount(): Int

  /** Questions of the day offered so far: one a day since the first start, today included. */
  fun qotdTotalCount(): Int

  /** The day the last question of the day was answered, or null. */
  fun lastQotdDate(): Date?
}

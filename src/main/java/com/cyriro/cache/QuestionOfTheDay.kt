/*
 * A read-only view of question-of-the-day progress; ProgressUtils uses lastQotdDate to decide
 * whether today's question is done.
 */
package com.cyriro.cache

import java.util.Date

interface QuestionOfTheDay {
  fun qotdAnsweredCount(): Int

  /** Questions of the day offered so far: one a day since the first start, today included. */
  fun qotdTotalCount(): Int

  fun lastQotdDate(): Date?
}

/*
 * Works out answer streaks from question records and checks the free plan's question-of-the-day
 * allowance against the stored answered count.
 */
package com.cyriro.util

import com.cyriro.App
import com.cyriro.model.QuestionRecord
import com.cyriro.plan.PlanType
import java.util.Date

object StreakCalculator {

  /**
   * Consecutive days with at least one answer, counted back from the latest answer's day. The
   * streak holds while that day is today or yesterday; otherwise it is 0.
   */
  fun calculate(records: List<QuestionRecord>, today: Date = Date()): Int {
    // Several answers on one day collapse into a single midnight, and the newest day comes first.
    val days = records.map { DateUtils.startOfDay(it.answer.date) }.distinct().sortedDescending()
    if (days.isEmpty() || DateUtils.daysBetween(today, days[0]) > 1) {
      return 0
    }
    var streak = 1
    // Stops at the first gap: answers today, yesterday and three days back give a streak of 2.
    while (streak < days.size && DateUtils.daysBetween(days[streak - 1], days[streak]) == 1L) streak++
    return streak
  }

  /** True when the free plan's allowance of questions of the day is used up. */
  fun isQotdDisabled(prefs: SharedPrefs): Boolean {
    return PlanManager.planType() == PlanType.FREE &&
        prefs.qotdAnsweredCount() >= App.instance.config().freeQotdLimit()
  }
}

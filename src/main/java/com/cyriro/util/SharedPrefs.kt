/*
 * Keeps exam, intro and question-of-the-day state in the default SharedPreferences, and also
 * serves as the QuestionOfTheDay source. Dates are stored as epoch millis, with -1 meaning unset,
 * and every write uses apply(), which updates memory at once and disk later.
 */
package com.cyriro.util

import android.content.Context
import android.preference.PreferenceManager
import com.cyriro.cache.QuestionOfTheDay
import java.util.Date

class SharedPrefs(context: Context) : QuestionOfTheDay {

  companion object {
    /**
     * The companion may reach the instance's private prefs, so this writes to the same store that
     * the getters read.
     */
    fun setQotdReminders(prefs: SharedPrefs, enabled: Boolean) {
      prefs.prefs.edit().putBoolean("qotd_reminders", enabled).apply()
    }
  }

  private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

  private fun date(key: String) = prefs.getLong(key, -1).takeIf { it >= 0 }?.let { Date(it) }

  fun examDate(): Date? = date("exam_date")

  fun setExamDate(date: Date?) = prefs.edit().putLong("exam_date", date?.time ?: -1).apply()

  fun shouldShowIntro() = prefs.getBoolean("show_intro", true)

  fun setShowIntro(show: Boolean) = prefs.edit().putBoolean("show_intro", show).apply()

  fun hasQotdReminders() = prefs.getBoolean("qotd_reminders", false)

  override fun qotdAnsweredCount() = prefs.getInt("qotd_answered_count", 0)

  override fun qotdTotalCount(): Int {
    // The first call ever stores the current time as the first question-of-the-day date, so this
    // getter can write.
    if (!prefs.contains("first_qotd_date")) {
      prefs.edit().putLong("first_qotd_date", Date().time).apply()
    }
    // Counts the first day as 1: a first date two calendar days back gives 2 + 1 = 3.
    return DateUtils.daysBetween(Date(), Date(prefs.getLong("first_qotd_date", 0))).toInt() + 1
  }

  override fun lastQotdDate() = date("last_qotd_date")

  /** Counts today's question of the day as answered. */
  fun setQotdAnswered(today: Date) {
    prefs.edit()
        .putInt("qotd_answered_count", qotdAnsweredCount() + 1)
        .putLong("last_qotd_date", today.time)
        .apply()
  }
}

/*
 * Wraps the default shared preferences with one typed getter and setter per flag. Every setter
 * uses apply, so a change is visible in this process at once but written to disk in the
 * background. Flags read false when never set, except shouldShowCreateAccountCard, which starts
 * out true.
 */
package com.cyriro.cache

import android.content.Context
import android.preference.PreferenceManager

class Settings(context: Context) {

  private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

  private fun flag(key: String) = prefs.getBoolean(key, false)

  private fun setFlag(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

  fun seenExamBuilderCard() = flag("seen_exam_builder_card")
  fun setSeenExamBuilderCard(seen: Boolean) = setFlag("seen_exam_builder_card", seen)
  fun seenResetCard() = flag("seen_reset_card")
  fun setSeenResetCard(seen: Boolean) = setFlag("seen_reset_card", seen)
  fun seenTutorsCard() = flag("seen_tutors_card")
  fun setSeenTutorsCard(seen: Boolean) = setFlag("seen_tutors_card", seen)
  fun seenExamReadinessCard() = flag("seen_exam_readiness_card")
  fun setSeenExamReadinessCard(seen: Boolean) = setFlag("seen_exam_readiness_card", seen)
  fun shouldShowCreateAccountCard() = prefs.getBoolean("show_create_account_card", true)
  fun setShowCreateAccountCard(show: Boolean) = setFlag("show_create_account_card", show)

  /**
   * Reads the settings_highlighted key, so this is true only after setSettingsHighlighted(true).
   */
  val isSettingsVisible get() = flag("settings_highlighted")
  fun setSettingsHighlighted(highlighted: Boolean) = setFlag("settings_highlighted", highlighted)
  val isExamReadinessVisible get() = flag("exam_readiness_highlighted")
  fun setExamReadinessHighlighted(highlighted: Boolean) =
      setFlag("exam_readiness_highlighted", highlighted)

  /** Premium content is locked while this is set; the bundled app has no lock. */
  val isPremiumLocked get() = flag("premium_locked")
  /** Subject-focus mode renames exam readiness and shows the partnership logo. */
  val isSubjectFocus get() = flag("subject_focus")

  fun shouldShowPassExam() = flag("show_pass_exam")
  fun setShowPassExam(show: Boolean) = setFlag("show_pass_exam", show)
  fun askedQotdReminders() = flag("asked_qotd_reminders")
  fun setAskedQotdReminders(asked: Boolean) = setFlag("asked_qotd_reminders", asked)
  /**
   * Keeps one flag per version timestamp, so each new content version is asked about once. The
   * keys are never removed here.
   */
  fun askedAboutVersion(timestamp: String) = flag("asked_version_$timestamp")
  fun setAskedAboutVersion(timestamp: String, asked: Boolean) =
      setFlag("asked_version_$timestamp", asked)

  /** An index of ReminderFrequencies' values. */
  var reminderFrequency: Int
    get() = prefs.getInt("reminder_frequency", 0)
    set(value) = prefs.edit().putInt("reminder_frequency", value).apply()
}

/*
 * Sets the app's two alarms, both aimed at ReminderReceiver: a one-shot with no action and a
 * repeating one with the QOTD action. The differing actions keep their PendingIntents apart even
 * though both use request code 0.
 */
package com.cyriro.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.cyriro.App
import com.cyriro.util.SharedPrefs
import java.util.concurrent.TimeUnit

object ReminderScheduler {

  const val QOTD = "qotd"

  /**
   * Indexed by the reminderFrequency setting; an index past the end means Never.
   */
  private val qotdDays = longArrayOf(1, 2, 7)

  private val alarmManager get() = App.instance.getSystemService(Context.ALARM_SERVICE) as AlarmManager

  private fun broadcast(action: String?) = PendingIntent.getBroadcast(App.instance, 0,
      Intent(App.instance, ReminderReceiver::class.java).setAction(action),
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

  /** Sets the alarm [delayMs] milliseconds from now, replacing any earlier one. */
  fun schedule(delayMs: Long) {
    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMs, broadcast(null))
  }

  /** Repeats the question-of-the-day reminder every 1, 2 or 7 days; Never, or reminders off, cancels it. */
  fun scheduleQotd(prefs: SharedPrefs) {
    val operation = broadcast(QOTD)
    val days = qotdDays.getOrNull(App.instance.settings().reminderFrequency)
    if (!prefs.hasQotdReminders() || days == null) return alarmManager.cancel(operation)
    val interval = TimeUnit.DAYS.toMillis(days)
    // E.g. frequency 2 gives 7 days, or 604800000 ms: the first alarm fires one interval from now,
    // then every interval after.
    alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, operation)
  }
}

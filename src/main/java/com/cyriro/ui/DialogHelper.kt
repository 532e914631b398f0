/*
 * Shared dialogs: an indeterminate progress dialog, the exam date picker with a Clear button, and
 * the question-of-the-day reminder prompt, which schedules the alarm before its dialog appears.
 */
package com.cyriro.ui

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Build
import androidx.fragment.app.FragmentManager
import com.afollestad.materialdialogs.MaterialDialog
import com.cyriro.reminder.ReminderScheduler
import com.cyriro.series7.R
import com.cyriro.util.SharedPrefs
import java.util.Calendar

object DialogHelper {

  fun progress(activity: Activity, message: String, cancelable: Boolean): MaterialDialog =
      MaterialDialog.Builder(activity).content(message).progress(true, 0).cancelable(cancelable).show()

  fun show(activity: Activity) = progress(activity, activity.getString(R.string.please_wait), false)

  /**
   * Lets the user pick the exam date, starting at the stored one or today. OK stores the picked
   * day and calls onDateSet; Clear removes the date and calls onDateCleared.
   */
  fun showExamDatePicker(activity: Activity, fragmentManager: FragmentManager, prefs: SharedPrefs,
      onDateSet: () -> Unit, onDateCleared: () -> Unit) {
    val start = Calendar.getInstance()
    prefs.examDate()?.let { start.time = it }
    val dialog = DatePickerDialog(activity, { _, year, month, day ->
      prefs.setExamDate(Calendar.getInstance().apply { clear(); set(year, month, day) }.time)
      onDateSet()
    }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.clear)) { _, _ ->
      prefs.setExamDate(null)
      onDateCleared()
    }
    dialog.show()
  }

  /** Sets the reminder alarm, asking to notify on Android 13 and later, then tells about it. */
  fun showQotdReminder(activity: Activity, prefs: SharedPrefs, onEnabled: () -> Unit) {
    // requestPermissions returns at once, so the alarm is scheduled and the dialog shown without
    // waiting for the user's answer.
    if (Build.VERSION.SDK_INT >= 33) activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
    // scheduleQotd cancels the alarm instead when reminders are off or the frequency is Never.
    ReminderScheduler.scheduleQotd(prefs)
    MaterialDialog.Builder(activity)
        .title(R.string.qotd_reminder_title)
        .content(R.string.qotd_reminder_message)
        .positiveText(R.string.ok)
        .onPositive { _, _ -> onEnabled() }
        .show()
  }
}

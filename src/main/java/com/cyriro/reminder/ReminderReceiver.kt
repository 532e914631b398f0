/*
 * Handles both reminder alarms set by ReminderScheduler. Any action other than QOTD, including the
 * plain alarm's null action, flags the exam question for the dashboard. A QOTD alarm ensures the
 * notification channel on Android 8 and later, then posts a notification that launches the app and
 * dismisses itself on tap.
 */
package com.cyriro.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cyriro.App
import com.cyriro.series7.R

/**
 * The reminder alarms: the question of the day's posts a notification that opens the app; the
 * other has the dashboard ask about the exam the next time it opens.
 */
class ReminderReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    if (intent.action != ReminderScheduler.QOTD) return App.instance.settings().setShowPassExam(true)
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= 26) {
      manager.createNotificationChannel(NotificationChannel("qotd",
          context.getString(R.string.qotd_reminder_title), NotificationManager.IMPORTANCE_DEFAULT))
    }
    val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
    // The fixed id 1 means a new question-of-the-day notification replaces an earlier one still
    // showing.
    manager.notify(1, NotificationCompat.Builder(context, "qotd")
        .setSmallIcon(R.drawable.ic_check_blue_24dp_inset_bottom)
        .setContentTitle(context.getString(R.string.question_of_the_day))
        .setContentText(context.getString(R.string.qotd_question_ready))
        .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
        .setAutoCancel(true)
        .build())
  }
}

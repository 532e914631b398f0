package com.cyriro.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.cyriro.App

object ReminderScheduler {

  /** Sets the alarm [delayMs] milliseconds from now, replacing any earlier one. */
  fun schedule(delayMs: Long) {
    val context = App.instance
    val intent = Intent(context, ReminderReceiver::class.java)
    val pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMs, pendingIntent)
  }
}

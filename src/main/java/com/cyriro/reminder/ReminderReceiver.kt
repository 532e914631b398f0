package com.cyriro.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cyriro.App

/** The reminder alarm: the dashboard asks about the exam the next time it opens. */
class ReminderReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    App.instance.settings().setShowPassExam(true)
  }
}

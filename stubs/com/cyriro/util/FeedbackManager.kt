// Stand-in for the help desk: help is the app's helpful information, feedback an email to support.
package com.cyriro.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.cyriro.App
import com.cyriro.event.UnreadCountChangedEvent
import com.cyriro.feature.dashboard.HelpfulInfoActivity
import timber.log.Timber

object FeedbackManager {

  private var unreadCount = 0

  fun unreadCount() = unreadCount

  /** Shows the help; its messages count as read. */
  fun showHelp() {
    setUnreadCount(0)
    val app = App.instance
    app.startActivity(HelpfulInfoActivity.createIntent(app).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
  }

  fun submit() {
    val app = App.instance
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + app.config().supportEmail()))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
      app.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
      Timber.e(e, "No email app")
    }
  }

  fun setUnreadCount(count: Int) {
    unreadCount = count
    EventBus.post(UnreadCountChangedEvent(count))
  }
}

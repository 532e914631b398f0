// Stand-in for the help desk service (unread messages, help, feedback to support): there is no
// help desk here, so help opens the app's helpful information and feedback is an email to the
// brand's support address. Only a test's own call to setUnreadCount gives unread messages.
package com.cyriro.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.cyriro.App
import com.cyriro.event.UnreadCountChangedEvent
import com.cyriro.feature.dashboard.HelpfulInfoActivity
import com.cyriro.series7.R
import timber.log.Timber

object FeedbackManager {

  private var unreadCount = 0

  /** Help desk messages not read yet. */
  fun unreadCount() = unreadCount

  /** Shows the help; its messages count as read. */
  fun showHelp() {
    setUnreadCount(0)
    val app = App.instance
    app.startActivity(HelpfulInfoActivity.createIntent(app).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
  }

  /** Opens an email to support, the way feedback reaches it. */
  fun submit() {
    val app = App.instance
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + app.config().supportEmail()))
        .putExtra(Intent.EXTRA_SUBJECT, app.getString(R.string.feedback_subject, app.getString(R.string.app_name)))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
      app.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
      Timber.e(e, "No email app")
    }
  }

  @VisibleForTesting
  fun setUnreadCount(count: Int) {
    unreadCount = count
    EventBus.post(UnreadCountChangedEvent(count))
  }
}

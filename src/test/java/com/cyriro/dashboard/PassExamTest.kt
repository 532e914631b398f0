/*
 * Covers the pass-exam prompt and the failure, success and help screens it leads to. Each test
 * starts a screen and taps one button, then checks the intent it started, whether the screen
 * finished, any scheduled alarm, and the analytics events recorded in order.
 */
package com.cyriro.dashboard

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.cyriro.App
import com.cyriro.AppTest
import com.cyriro.analytics.tracking.Analytics
import com.cyriro.feature.dashboard.*
import com.cyriro.series7.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

class PassExamTest : AppTest() {

  private val app get() = App.instance
  /**
   * Setup brings the activity to resumed, and then the queued main-looper work is drained.
   */
  private fun <T : Activity> start(c: Class<T>, i: Intent? = null) =
      Robolectric.buildActivity(c, i).setup().get().also { idle() }
  private fun next() = shadowOf(app).nextStartedActivity
  private fun nextName() = next()?.component?.className
  private fun tap(v: View) { v.performClick(); idle() }
  private fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id)!!)

  @Test
  fun passExamPromptOpensResultScreens() {
    // A fresh prompt is started for each button, and each result button must start its screen and
    // finish the prompt.
    for ((id, to) in listOf(R.id.buttonNotGreat to PassFailureActivity::class.java,
        R.id.buttonPassed to PassSuccessActivity::class.java)) {
      val a = start(PassExamActivity::class.java)
      tap(a, id)
      assertEquals(to.name, nextName())
      assertTrue(a.isFinishing)
    }
    val a = start(PassExamActivity::class.java)
    tap(a, R.id.buttonClose)
    assertTrue(a.isFinishing)
    // Close records no event, so only the two button taps appear, in the order they were made.
    assertEquals(listOf("not_great_tapped", "passed_tapped"), Analytics.events)
  }

  @Test
  fun notSureAsksAgainAfterReminderDays() {
    val a = start(PassExamActivity::class.java)
    tap(a, R.id.buttonNotSure)
    assertTrue(a.isFinishing)
    // Not sure starts no activity and schedules a reminder instead.
    assertNull(next())
    assertEquals(listOf("not_sure_tapped"), Analytics.events)
    val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
    // The expected trigger is now plus the configured reminder days, with a minute of slack for
    // the time the test takes.
    val due = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(app.component().reminderDays().toLong())
    assertEquals(due.toDouble(), alarm.triggerAtMs.toDouble(), 60_000.0)
    // The prompt flag stays off until the alarm's PendingIntent fires, and then it turns back on.
    assertFalse(app.settings().shouldShowPassExam())
    alarm.operation!!.send()
    idle()
    assertTrue(app.settings().shouldShowPassExam())
  }

  @Test
  fun failureSendsFeedbackOrShowsStudyInfo() {
    var a = start(PassFailureActivity::class.java)
    tap(a, R.id.buttonDropUsALine)
    val mail = next()
    // Feedback goes out as a SENDTO mail intent addressed to the support address.
    assertEquals(Intent.ACTION_SENDTO, mail.action)
    assertEquals("mailto:support@example.com", mail.dataString)
    assertTrue(a.isFinishing)
    a = start(PassFailureActivity::class.java)
    tap(a, R.id.buttonHelpfulStudyInformation)
    val info = next()
    assertEquals(HelpfulInfoActivity::class.java.name, info.component?.className)
    val web = start(HelpfulInfoActivity::class.java, info).findViewById<WebView>(R.id.webView)!!
    // The help screen loads html/index.html from the bundled assets.
    assertEquals("file:///android_asset/html/index.html", shadowOf(web).lastLoadedUrl)
    // Two taps, then the help screen's own shown event, in that order.
    assertEquals(listOf("drop_us_a_line_tapped", "helpful_study_info_tapped", "helpful_info_shown"),
        Analytics.events)
  }

  @Test
  fun successListsRelatedAppsAndOpensLinks() {
    val list = start(PassSuccessActivity::class.java).findViewById<ViewGroup>(R.id.listOtherApps)!!
    assertEquals(listOf("Finance Terms Flashcards", "Study Timer"), (0 until list.childCount).map {
      list.getChildAt(it).findViewById<TextView>(R.id.textRelatedAppName).text.toString()
    })
    // The second app has no link, so tapping it starts nothing and records no event.
    tap(list.getChildAt(1))
    assertNull(next())
    tap(list.getChildAt(0))
    val link = next()
    assertEquals(Intent.ACTION_VIEW, link.action)
    assertEquals("https://example.com/apps/finance-terms", link.dataString)
    assertEquals(listOf("related_app_tapped:finance_terms"), Analytics.events)
  }
}

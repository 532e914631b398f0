/*
 * Drives the dashboard end to end: it records answers, rebuilds the screen, taps views and
 * dialogs, and checks text, started intents, alarms, notifications and toasts. Short helpers make
 * up its vocabulary: dash rebuilds the screen, tap clicks and then drains the looper, next takes
 * one started intent, and top reads the first card title. State builds up within each test, so
 * every step depends on the steps before it.
 */
package com.cyriro.dashboard

import android.app.Activity
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.Intent
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.DialogAction.*
import com.afollestad.materialdialogs.MaterialDialog
import com.cyriro.App
import com.cyriro.AppTest
import com.cyriro.cache.*
import com.cyriro.content.ContentServer
import com.cyriro.event.StatsChangedEvent
import com.cyriro.feature.dashboard.*
import com.cyriro.feature.exam.*
import com.cyriro.feature.practice.*
import com.cyriro.feature.qotd.*
import com.cyriro.feature.readiness.*
import com.cyriro.feature.settings.*
import com.cyriro.feature.version.*
import com.cyriro.feature.wyzant.*
import com.cyriro.model.*
import com.cyriro.plan.PlanType.*
import com.cyriro.series7.R
import com.cyriro.util.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import java.util.Calendar
import kotlin.reflect.KClass

class DashboardTest : AppTest() {

  val app get() = App.instance
  /**
   * Blocks for the loaded export's question list; tests pick questions by their index in export
   * order.
   */
  val qs get() = app.export.blockingGet().questions
  var c: ActivityController<DashboardActivity>? = null
  lateinit var a: DashboardActivity

  fun dash() {
    c?.destroy()
    c = Robolectric.buildActivity(DashboardActivity::class.java).setup()
    a = c!!.get()
    idle()
  }
  fun next() = shadowOf(app).nextStartedActivity
  fun opened(k: KClass<*>) = assertEquals(k.java.name, next()?.component?.className)
  fun v(id: Int, x: Activity = a) = x.findViewById<View>(id)!!
  fun t(id: Int, x: Activity = a) = (v(id, x) as TextView).text.toString()
  fun msg() = dialog().contentView!!.text.toString()
  fun tap(view: View) { view.performClick(); idle() }
  fun tap(id: Int) = tap(v(id))
  /**
   * Null when no card is on screen, which the tests use to show that the cards have run out.
   */
  fun top() = a.findViewById<TextView>(R.id.textCardTitle)?.text?.toString()
  fun row(i: Int) = (v(R.id.list) as RecyclerView).getChildAt(i) as TextView
  fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog
  fun press(w: DialogAction = POSITIVE) = dialog().getActionButton(w).performClick()
  /**
   * A wrong answer picks the option one past the correct index.
   */
  fun rec(q: Question, ok: Boolean = true) = ProgressRepository.record(q, q.correctAnswer + if (ok) 0 else 1, false)
  fun settingsScreen() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { idle() }
  fun day(n: Int) = Calendar.getInstance().apply { add(Calendar.DATE, n) }

  @Test
  fun stats() {
    // One right answer and one wrong answer give correct 1 and attempted 2; remaining 19 means the
    // export holds 21 questions.
    rec(qs[0])
    rec(qs[1], false)
    dash()
    assertEquals(listOf("1", "2", "19"), listOf(t(R.id.textCorrect), t(R.id.textAttempted), t(R.id.textRemaining)))
    // Dispatches a pre-draw pass by hand, so any listener waiting for it runs before the gauge's
    // background is checked.
    a.window.decorView.viewTreeObserver.dispatchOnPreDraw()
    assertTrue(v(R.id.totalQuestionsGauge).background is TLExamLoadBar5)
    // The latest answer counts; the average counts all
    rec(qs[1])
    // The live screen reloads its numbers on this event without being rebuilt, and answering qs[1]
    // correctly raises correct to 2.
    EventBus.post(StatsChangedEvent())
    idle()
    assertEquals("2", t(R.id.textCorrect))
    assertEquals("Unlock more", row(0).text)
    PlanManager.setPlan(SUBSCRIPTION, Subscription(null, true))
    idle()
    // Three answers with two right give 0.666..., which shows truncated as 66%.
    assertEquals("Exam average: 66%", row(0).text)
    assertEquals(View.GONE, v(R.id.textQotdRemaining).visibility)
    // The reset confirmation keeps progress on its negative button and clears it on the positive
    // one, and the dashboard behind it follows without a rebuild.
    val reset = v(R.id.buttonResetProgress, settingsScreen())
    tap(reset); press(NEGATIVE); idle()
    assertEquals("2", t(R.id.textAttempted))
    tap(reset); press(); idle()
    assertEquals("0", t(R.id.textAttempted))
  }

  @Test
  fun examDate() {
    dash()
    assertEquals("Tap to set", t(R.id.textDaysUntilExam))
    tap(R.id.rootDaysUntilExam)
    val d = day(10)
    (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
      updateDate(d[Calendar.YEAR], d[Calendar.MONTH], d[Calendar.DATE])
      tap(getButton(BUTTON_POSITIVE))
    }
    assertEquals("10", t(R.id.textDaysUntilExam))
    // A past exam date makes the next launch open the pass-exam prompt, turn its flag off and
    // clear the date, so the prompt is asked only once.
    app.prefs().setExamDate(day(-1).time)
    dash()
    opened(PassExamActivity::class)
    assertFalse(app.settings().shouldShowPassExam())
    assertNull(app.prefs().examDate())
  }

  @Test
  fun questionOfTheDay() {
    dash()
    // Shows the answered count over the allowance; the total is 1 on the first day because
    // qotdTotalCount counts that day as one.
    assertEquals("0 of 3", t(R.id.textQotdRemaining))
    assertEquals("1", t(R.id.textQotdTotal))
    assertEquals("Your question of the day is ready", top())
    tap(R.id.buttonCardAction)
    val practice = next()
    assertTrue(practice.getBooleanExtra("restricted", false))
    dash()
    val p = Robolectric.buildActivity(PracticeActivity::class.java, practice).setup().get()
    idle()
    tap((v(R.id.answerContainer, p) as ViewGroup).getChildAt(0))
    // Answering on the practice screen updates the live dashboard, and the question card gives way
    // to the Welcome card.
    assertEquals("Welcome", top())
    assertEquals("All done for today", t(R.id.textQotdRemaining))
    dash()
    // The first launch after answering offers reminders, and two positive presses, each on the
    // latest dialog, turn them on.
    assertEquals("Question of the Day Reminders", dialog().titleView.text)
    press()
    press()
    assertEquals("QOTD reminders enabled", ShadowToast.getTextOfLatestToast())
    assertTrue(app.prefs().hasQotdReminders())
    val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    // Checks that the next repeating alarm fires one interval from now, within a minute, and
    // returns that interval in whole days, or null when no alarm is scheduled.
    fun every() = alarms.peekNextScheduledAlarm()?.run {
      assertEquals(System.currentTimeMillis() + intervalMs.toDouble(), triggerAtMs.toDouble(), 60_000.0)
      intervalMs / 86_400_000
    }
    assertEquals(1L, every())
    val s = settingsScreen()
    tap(v(R.id.rootReminderFrequency, s))
    val i = next()
    // Hands a frequency index back to settings as if the picker had returned it: 1 gives every 2
    // days, 2 gives weekly, and 3 gives no alarm.
    fun choose(f: Int) = shadowOf(s).receiveResult(i, Activity.RESULT_OK, Intent().putExtra("reminder_frequency", f))
    choose(1); assertEquals(2L, every())
    choose(2); assertEquals(7L, every())
    alarms.peekNextScheduledAlarm()!!.operation!!.send(); idle()
    val n = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
    assertEquals(DashboardActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component?.className)
    choose(3); assertNull(every())
    // Over the limit
    repeat(4) { app.prefs().setQotdAnswered(day(-1).time) }
    // Five answers are now stored and show capped as 3 of 3; the dialog captured here must still
    // be the latest after the rebuild, so no new prompt appears.
    val last = dialog()
    dash()
    assertSame(last, dialog())
    assertEquals("3 of 3", t(R.id.textQotdRemaining))
    assertEquals("Welcome", top())
  }

  @Test
  fun paidPlanCards() {
    PlanManager.setPlan(CLASSIC)
    qs.filter { it.premium }.take(8).forEach { rec(it) }
    dash()
    // One card shows at a time, and dismissing it or using its action moves to the next one: here
    // Welcome, then account, then custom exam, then readiness.
    tap(R.id.buttonCardDismiss)
    assertEquals("Welcome", top())
    // The Welcome action opens exam loading and turns the intro flag off, which retires that card.
    tap(R.id.buttonCardAction)
    opened(LoadExamActivity::class)
    assertFalse(app.prefs().shouldShowIntro())
    assertEquals("Create your account", top())
    tap(R.id.buttonCardDismiss)
    assertEquals("Build your own exam", top())
    tap(R.id.buttonCardAction)
    assertFalse(next().getBooleanExtra("restricted", true))
    // 8 premium: not tutors (15); not all attempted: no reset
    assertEquals("Exam readiness", top())
    tap(R.id.buttonCardAction)
    opened(ExamReadinessActivity::class)
    assertTrue(app.settings().isExamReadinessVisible)
    assertNull(top())
    // Every question attempted, with all but the first right, brings in the reset card and then
    // the tutor card.
    qs.forEach { rec(it, it != qs[0]) }
    dash()
    tap(R.id.buttonCardDismiss)
    assertEquals("Reset your progress", top())
    assertTrue(app.settings().isSettingsVisible)
    tap(R.id.buttonCardAction)
    assertNull(next())
    assertEquals("Need some help?", top())
    tap(R.id.buttonCardAction)
    opened(WyzantTutorActivity::class)
    dash()
    tap(R.id.buttonCardDismiss)
    assertNull(top())
  }

  @Test
  fun buttonsAndRows() {
    dash()
    assertEquals(View.GONE, v(R.id.buttonCustomExam).visibility)
    // Each view must start its matching screen; rows 0 to 2 lead to the upgrade, exam history and
    // question-of-the-day history screens.
    for ((view, to) in listOf(v(R.id.buttonPracticeExam) to LoadExamActivity::class,
        v(R.id.rootQotdCount) to QuestionOfTheDayHistoryActivity::class,
        row(0) to UnlockMoreActivity::class, row(1) to ExamHistoryActivity::class,
        row(2) to QuestionOfTheDayHistoryActivity::class)) {
      tap(view)
      opened(to)
    }
    // Ultimate shows the custom exam button, which opens practice, and row 0 then starts nothing.
    PlanManager.setPlan(ULTIMATE)
    idle()
    tap(R.id.buttonCustomExam)
    opened(PracticeActivity::class)
    tap(row(0))
    assertNull(next())
  }

  @Test
  fun versionPrompt() {
    // With null second and third fields the prompt shows the version string and a default line;
    // with both fields set it shows those two instead.
    ContentServer.latestVersion = ContentVersion("2027-01-01", null, null)
    dash()
    assertEquals("2027-01-01\nNew questions and fixes are ready to download.", msg())
    press()
    val u = Robolectric.buildActivity(RemoteContentUpdateActivity::class.java, next()).setup().get()
    assertEquals("Installed content: November 2026", t(R.id.textCurrentVersion, u))
    assertEquals("Latest content: 2027-01-01", t(R.id.textLatestVersion, u))
    ContentServer.latestVersion = ContentVersion("2027-02-01", "Winter", "More")
    dash()
    assertEquals("Winter\nMore", msg())
    // Declining shows a snackbar that points to Settings, and the rebuilt dashboard shows no new
    // prompt.
    press(NEGATIVE)
    idle()
    assertEquals("You can update your version later in Settings",
        t(com.google.android.material.R.id.snackbar_text))
    val last = dialog()
    dash()
    assertSame(last, dialog())
    val s = settingsScreen()
    assertEquals("Installed content: November 2026", t(R.id.textContentVersion, s))
    tap(v(R.id.textContentVersion, s))
    val update = Robolectric.buildActivity(RemoteContentUpdateActivity::class.java, next()).setup().get()
    assertEquals("Latest content: Winter", t(R.id.textLatestVersion, update))
    tap(v(R.id.buttonUpdate, update))
    assertEquals(a.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast())
    // A minimal export with one subject and one question replaces the content; the app restarts
    // into a dashboard that shows its name and 1 remaining.
    ContentServer.latestExport = """{"appName": "New Prep", "version": {"timestamp": "2027-02-01"},
      "subjects": [{"id": 1}], "questions": [{"id": 1, "subjectId": 1}]}"""
    tap(v(R.id.buttonUpdate, update))
    opened(DashboardActivity::class)
    dash()
    assertEquals(listOf("New Prep", "1"), listOf(t(R.id.textAppName), t(R.id.textRemaining)))
  }
}

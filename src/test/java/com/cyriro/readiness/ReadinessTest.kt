/*
 * Tests of the exam readiness screen and of the subject progress screen reached from it. answer()
 * records six answers that are not QOTD answers. rows() turns each list row into its subject name
 * followed by its percentage, so one string can be compared per row. open() starts whatever
 * activity a screen launched, and started() gives that activity's simple class name.
 */
package com.cyriro.readiness

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyriro.App
import com.cyriro.AppTest
import com.cyriro.cache.ProgressRepository
import com.cyriro.content.ContentServer
import com.cyriro.feature.readiness.ExamReadinessActivity
import com.cyriro.feature.readiness.SubjectProgressActivity
import com.cyriro.series7.R
import com.cyriro.service.TutorAvailability
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf

class ReadinessTest : AppTest() {

  /** Latest answers: Options 2 of 7 right, Equity 1 (q0 right, then wrong), Debt 0. */
  private fun answer() {
    val q = App.instance.export.blockingGet().questions
    listOf(0 to 0, 0 to 1, 1 to 1, 7 to 0, 14 to 0, 15 to 2).forEach { (i, a) -> ProgressRepository.record(q[i], a, false) }
  }

  private fun open(i: Intent) = buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get().also { idle() }

  private fun readiness() = open(ExamReadinessActivity.newIntent(App.instance))

  private fun started(a: Activity) = shadowOf(a).nextStartedActivity.component!!.className.substringAfterLast('.')

  private fun v(a: Activity, id: Int) = a.findViewById<View>(id)!!

  private fun row(a: Activity, i: Int) = (v(a, R.id.list) as ViewGroup).getChildAt(i)

  /**
   * A row that is a plain TextView, the "All subjects" entry, gives its own text and no percent,
   * because the percent lookup finds nothing in it.
   */
  private fun rows(a: Activity) = (0 until (v(a, R.id.list) as ViewGroup).childCount).map { row(a, it) }.map { r ->
    (r as? TextView ?: r.findViewById(R.id.textSubjectName)).text.toString() + (r.findViewById<TextView>(R.id.textSubjectPercent)?.text ?: "")
  }

  @Test
  fun readinessShowsBestSubjectsAndOpensDetails() {
    answer()
    val r = readiness()
    // Best subject first: 2 of 7 is 28.57% and 1 of 7 is 14.28%, both shown truncated.
    assertEquals(listOf("Options28%", "Equity Securities14%", "Debt Securities0%", "All subjects"), rows(r))
    // The tutor section is hidden because ContentServer's tutor status is UNAVAILABLE unless a
    // test sets it.
    assertEquals(View.GONE, v(r, R.id.rootFindTutor).visibility)
    row(r, 0).performClick()
    val d = open(shadowOf(r).nextStartedActivity)
    assertEquals("Options", "${(v(d, R.id.textSubjectName) as TextView).text}")
    v(r, R.id.buttonHelpfulInformation).performClick()
    assertEquals("HelpfulInfoActivity", started(r))
  }

  @Test
  fun tutorSectionOnlyWhenAvailable() {
    ContentServer.tutorStatus = TutorAvailability.Status.AVAILABLE
    val r = readiness()
    assertEquals(View.VISIBLE, v(r, R.id.rootFindTutor).visibility)
    // This test records no answers, so the empty text shows as well.
    assertEquals(View.VISIBLE, v(r, R.id.textEmpty).visibility)
    v(r, R.id.buttonFindYourTutor).performClick()
    assertEquals("WyzantTutorActivity", started(r))
  }

  @Test
  fun subjectProgressWorstFirstTogglesAndNeedsSubjects() {
    // Started with no intent extras and no answers, the screen finishes at once.
    assertTrue(buildActivity(SubjectProgressActivity::class.java).setup().get().isFinishing)
    answer()
    val r = readiness()
    // Row 3 is "All subjects", which opens subject progress.
    row(r, 3).performClick()
    val p = open(shadowOf(r).nextStartedActivity)
    val worst = listOf("Debt Securities0%", "Equity Securities14%", "Options28%")
    assertEquals(worst, rows(p))
    // The toggle must reverse the order to best subject first.
    v(p, R.id.toggle_best_subject).performClick()
    idle()
    assertEquals(worst.reversed(), rows(p))
  }
}

/*
 * Tests of the question-of-the-day history screen: its list, its summary numbers, its sort dialog
 * and its retry after a failed load. Before each test, answer() records answers into
 * ProgressRepository against the app's exported questions. rows() maps each list row back to its
 * question's index in q by matching the text, so the expected lists are question indices, with -1
 * for a row that matches no question. open() builds whatever activity an intent names, so the same
 * helper starts the history screen and its detail screen.
 */
package com.cyriro.qotd

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.cyriro.App
import com.cyriro.AppTest
import com.cyriro.cache.ProgressRepository
import com.cyriro.feature.qotd.QuestionOfTheDayHistoryActivity
import com.cyriro.series7.R
import com.cyriro.util.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

class QotdHistoryTest : AppTest() {

  private val q by lazy { App.instance.export.blockingGet().questions }

  /** QOTD answers on days -4, -2, -1, 0; one other. */
  @Before
  fun answer() {
    val day = DateUtils.startOfDay(Date()).time
    // h counts hours from the start of today: -95 falls on day -4, -47 on day -2, -23 on day -1,
    // and 1 and 2 fall on today.
    fun rec(i: Int, a: Int, h: Int) = ProgressRepository.record(q[i], a, true, Date(day + h * 3600000L))
    rec(0, 0, -95); rec(0, 0, -47); rec(1, 0, -23); rec(0, 1, 1); rec(2, 2, 2)
    // This answer is not a QOTD answer, so no history row may show question 3.
    ProgressRepository.record(q[3], 0, false)
  }

  private fun open(i: Intent) = buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get().also { idle() }

  private fun history() = open(QuestionOfTheDayHistoryActivity.createIntent(App.instance))

  private fun v(a: Activity, id: Int) = a.findViewById<View>(id)!!

  private fun text(a: Activity, id: Int) = "${(v(a, id) as TextView).text}"

  private fun rows(a: Activity) = (v(a, R.id.list) as ViewGroup).run {
    (0 until childCount).map { i -> q.indexOfFirst { it.text == "${getChildAt(i).findViewById<TextView>(R.id.textQuestion).text}" } }
  }

  @Test
  fun historyShowsAnswersAndOpensDetail() {
    val h = history()
    // The list is newest first: today 2h (q2), today 1h (q0), -23h (q1), -47h (q0), -95h (q0). The
    // streak of 3 matches the answers on days 0, -1 and -2, since day -3 has none.
    assertEquals(listOf(2, 0, 1, 0, 0), rows(h))
    // by distinct question; 2/3 truncated
    assertEquals(listOf("3", "2", "3", "66%"),
        listOf(R.id.textCurrentStreak, R.id.textCorrect, R.id.textAttempted, R.id.textPercentCorrect).map { text(h, it) })
    (v(h, R.id.list) as ViewGroup).getChildAt(0).performClick()
    val d = open(shadowOf(h).nextStartedActivity)
    assertEquals(q[2].text, text(d, R.id.textQuestion))
  }

  @Test
  fun sortDialogReloads() {
    val h = history()
    fun sort(by: String): List<Int> {
      v(h, R.id.action_filter).performClick()
      val d = ShadowDialog.getLatestDialog() as MaterialDialog
      // The choice is set directly by its label; a label that is not in the list gives -1.
      d.selectedIndex = d.items.map { "$it" }.indexOf(by)
      d.findViewById(R.id.md_buttonDefaultPositive).performClick()
      idle()
      return rows(h)
    }
    assertEquals(listOf(2, 0, 0, 0, 1), sort("Correct answers first"))
    assertEquals(listOf(0, 1, 2, 0, 0), sort("Incorrect answers first"))
    // Oldest first is the default order reversed: [2,0,1,0,0] becomes [0,0,1,0,2].
    assertEquals(listOf(0, 0, 1, 0, 2), sort("Oldest first"))
  }

  @Test
  fun loadFailureOffersRetry() {
    // a broken store: no answers table
    val db = App.instance.openOrCreateDatabase("progress.db", 0, null)
    // Renaming the answers table in progress.db, the file the app's progress store is expected to
    // read, makes the load fail until the table is renamed back.
    db.execSQL("ALTER TABLE answers RENAME TO a")
    val h = history()
    assertEquals("Unable to load your answers", text(h, R.id.snackbar_text))
    db.execSQL("ALTER TABLE a RENAME TO answers")
    v(h, R.id.snackbar_action).performClick()
    idle()
    assertEquals(listOf(2, 0, 1, 0, 0), rows(h))
  }
}

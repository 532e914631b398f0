/*
 * Exercises the navigation drawer shared by the app's screens, along with practice answering and
 * the reminder frequency picker. The open helper finds a drawer entry by its visible title and
 * clicks that row, checks that the started intent targets the expected class, and starts it as a
 * new activity. Because the drawer animates, settle advances the looper clock and forces draws
 * until the slide is done.
 */
package com.cyriro.navigation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.App
import com.cyriro.AppTest
import com.cyriro.cache.ProgressRepository
import com.cyriro.cache.ReminderFrequencies
import com.cyriro.data.cache.QotDManager
import com.cyriro.feature.dashboard.DashboardActivity
import com.cyriro.feature.practice.PracticeActivity
import com.cyriro.feature.readiness.ExamReadinessActivity
import com.cyriro.feature.settings.ReminderFrequencyActivity
import com.cyriro.feature.settings.SettingsActivity
import com.cyriro.plan.PlanType
import com.cyriro.series7.R
import com.cyriro.util.FeedbackManager
import com.cyriro.util.PlanManager
import com.google.android.material.navigation.NavigationView
import com.savvyapps.badge.BadgeDrawable
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

class NavigationTest : AppTest() {

  private inline fun <reified T : Activity> start(i: Intent? = null) = Robolectric.buildActivity(T::class.java, i).setup().get().also { idle() }
  private fun dashboard() = start<DashboardActivity>()
  private fun practice() = dashboard().open<PracticeActivity>(R.id.nav_practice)
  private fun Activity.next() = shadowOf(this).nextStartedActivity
  private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
  private fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()
  private fun Activity.menu() = findViewById<NavigationView>(R.id.navigationView)!!.menu
  /**
   * The indicator is the menu item's action view, and visible means it is on.
   */
  private fun Activity.shows(id: Int) = menu().findItem(id).actionView.visibility == View.VISIBLE
  private inline fun <reified T : Activity> Activity.open(id: Int): T {
    val texts = ArrayList<View>()
    // Menu rows are found by their title text; the parent of the matched text view is the
    // clickable row.
    findViewById<View>(R.id.navigationView)!!.findViewsWithText(texts, menu().findItem(id).title, View.FIND_VIEWS_WITH_TEXT)
    (texts[0].parent as View).performClick()
    return start(next().also { assertEquals(T::class.java.name, it.component?.className) })
  }
  /**
   * The toolbar's navigation button is taken to be its first ImageButton child.
   */
  private fun Activity.menuIcon() = findViewById<Toolbar>(R.id.toolbar)!!.run {
    (0 until childCount).map { getChildAt(it) }.first { it is ImageButton }.performClick()
  }
  // The drawer slides as it is drawn.
  private fun Activity.settle() = repeat(2) {
    // Each round advances the main looper by one simulated second and then draws the window into a
    // 1x1 bitmap, and the round runs twice.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
  }
  /**
   * The badge is private to NavigationActivity, so it is read by reflection from that declaring
   * class.
   */
  private fun Activity.badge() = (NavigationActivity::class.java.getDeclaredField("badgeDrawable")
      .apply { isAccessible = true }.get(this) as BadgeDrawable).isVisible
  private fun Activity.answer() {
    findViewById<ViewGroup>(R.id.answerContainer)!!.getChildAt(0).performClick(); idle()
  }

  @Test
  fun drawerSwitchesSectionsAndBackClosesItFirst() {
    val a = dashboard()
    // Choosing the section already on screen starts nothing.
    a.menu().performIdentifierAction(R.id.nav_dashboard, 0)
    assertNull(a.next())
    val drawer = a.findViewById<DrawerLayout>(R.id.drawerLayout)!!
    a.menuIcon(); a.settle()
    assertTrue(drawer.isDrawerOpen(Gravity.START))
    // With the drawer open, Back closes the drawer and leaves the activity running.
    a.onBackPressed(); a.settle()
    assertFalse(drawer.isDrawerOpen(Gravity.START) || a.isFinishing)
    // Moving to another section finishes the current screen instead of stacking it.
    a.open<ExamReadinessActivity>(R.id.nav_exam_readiness)
    assertTrue(a.isFinishing)
  }

  @Test
  fun helpAndSettingsIndicatorsFollowState() {
    App.instance.settings().setSettingsHighlighted(true)
    val a = dashboard()
    // Unread feedback turns on both the help indicator and the toolbar badge on the live screen,
    // and a count of zero turns both off.
    FeedbackManager.setUnreadCount(3)
    assertTrue(a.shows(R.id.nav_help) && a.badge())
    FeedbackManager.setUnreadCount(0)
    assertFalse(a.shows(R.id.nav_help) || a.badge())

    assertTrue(a.shows(R.id.nav_settings))
    // Visiting settings clears its highlight, while the dashboard entry stays checked on the
    // original screen.
    a.open<SettingsActivity>(R.id.nav_settings)
    assertFalse(a.shows(R.id.nav_settings))
    assertTrue(a.menu().findItem(R.id.nav_dashboard).isChecked)
  }

  @Test
  fun practiceStoresEachAnswer() {
    // A paid plan gives open practice instead of today's single question.
    PlanManager.setPlan(PlanType.CLASSIC)
    val a = practice()
    val first = a.text(R.id.textQuestion)
    a.answer()
    // Each answer is stored at once: one answer gives one attempted question.
    assertEquals(1, ProgressRepository.loadStats().blockingGet().attemptedCount())
    a.click(R.id.buttonNext)
    assertNotEquals(first, a.text(R.id.textQuestion))
  }

  @Test
  fun freePracticeAnswersTodaysQuestionOnce() {
    val a = practice()
    // On the free plan, practice shows today's question of the day, and answering it counts once.
    assertEquals(QotDManager.questionFor(Date()).blockingGet().text, a.text(R.id.textQuestion))
    a.answer()
    assertEquals(1, App.instance.prefs().qotdAnsweredCount())
    val again = practice()
    // A second visit on the same day shows the come-back message instead of a question.
    assertEquals(a.getString(R.string.qotd_come_back_tomorrow), again.text(R.id.textMessage))
  }

  @Test
  fun settingsStoresChosenReminderFrequency() {
    val s = dashboard().open<SettingsActivity>(R.id.nav_settings)
    val label = { s.text(R.id.textReminderFrequency) }
    // The default is daily, which the picker receives as index 0.
    assertEquals("Daily", label())
    s.click(R.id.rootReminderFrequency)
    val i = s.next()
    assertEquals(0, i.getIntExtra("reminder_frequency", -1))
    // Closing the picker from its toolbar finishes it without a result intent.
    val closed = start<ReminderFrequencyActivity>(i).apply { menuIcon() }
    assertTrue(closed.isFinishing && shadowOf(closed).resultIntent == null)

    val f = start<ReminderFrequencyActivity>(i)
    // Row 2 is weekly, and the picker's result is handed back to settings by hand through
    // receiveResult.
    f.findViewById<RecyclerView>(R.id.list)!!.getChildAt(2).performClick()
    assertTrue(f.isFinishing)
    val r = shadowOf(f)
    shadowOf(s).receiveResult(i, r.resultCode, r.resultIntent)
    assertEquals(2, App.instance.settings().reminderFrequency)
    assertEquals("Weekly", label())

    // Indices outside the known range, 4 here or -1, get the label Unknown.
    shadowOf(s).receiveResult(i, Activity.RESULT_OK, Intent().putExtra("reminder_frequency", 4))
    assertEquals("Unknown", label())
    assertEquals("Unknown", ReminderFrequencies.getLabel(s, -1))
  }
}

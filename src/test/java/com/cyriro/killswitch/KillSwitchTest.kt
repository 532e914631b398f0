/*
 * Checks the support notice driven by the server's SupportInfo: app start routes to it, it lists
 * bullets, an end date and two links, and its dismissible flag decides whether it can be closed.
 */
package com.cyriro.killswitch

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyriro.App
import com.cyriro.AppTest
import com.cyriro.cache.SupportManager.SupportInfo
import com.cyriro.content.ContentServer
import com.cyriro.feature.dashboard.DashboardActivity
import com.cyriro.feature.killswitch.KillSwitchActivity
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.DateUtils
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Date

class KillSwitchTest : AppTest() {

  /**
   * A fixed instant, formatted with the screen's own DateUtils format so that the expected text
   * does not depend on the locale.
   */
  private val ends = Date(1_900_000_000_000)

  @Before
  fun noticeNotShown() {
    // The flag is static, so it is cleared by reflection before each test to keep one test's
    // notice from affecting the next.
    BaseActivity::class.java.getDeclaredField("supportNoticeShown")
        .apply { isAccessible = true }.setBoolean(null, false)
  }

  private fun notice(dismissible: Boolean) {
    // The fields are read as dismissible, the bullets, the end date, and then the download and
    // find-out-more links.
    ContentServer.supportInfo =
        SupportInfo(dismissible, listOf("One", "Two"), ends, "https://d.example", "https://f.example")
  }

  private fun start() = Robolectric.buildActivity(KillSwitchActivity::class.java).setup().get()
      .also { idle() }
  private fun next() = shadowOf(App.instance).nextStartedActivity

  @Test
  fun appStartShowsNotice() {
    notice(true)
    Robolectric.buildActivity(DashboardActivity::class.java).setup()
    idle()
    assertEquals(KillSwitchActivity::class.java.name, next().component?.className)
  }

  @Test
  fun noticeShowsBulletsDateAndLinks() {
    notice(true)
    val a = start()
    val bullets = a.findViewById<LinearLayout>(R.id.killSwitchBulletsContainer)!!
    assertEquals(listOf("One", "Two"),
        (0 until bullets.childCount).map { (bullets.getChildAt(it) as TextView).text.toString() })
    assertEquals("Support for this version ends on " + DateUtils.dateFormat().format(ends),
        a.findViewById<TextView>(R.id.killSwitchSupportEndsAt)!!.text.toString())
    for ((id, url) in listOf(R.id.killSwitchDownload to "https://d.example",
        R.id.killSwitchFindOutMore to "https://f.example")) {
      // Each link button opens its URL, which is compared with the started intent's data string.
      a.findViewById<View>(id)!!.performClick()
      assertEquals(url, next().dataString)
    }
  }

  @Test
  fun dismissibleDecidesCloseAndBack() {
    for (dismissible in listOf(true, false)) {
      notice(dismissible)
      val a = start()
      // A dismissible notice shows the close button and lets Back finish the screen; otherwise the
      // button is hidden and Back leaves the screen open.
      assertEquals(dismissible, a.findViewById<View>(R.id.killSwitchClose)!!.visibility == View.VISIBLE)
      a.onBackPressed()
      assertEquals(dismissible, a.isFinishing)
    }
    ContentServer.supportInfo = null
    // With no notice at all, the screen finishes straight away.
    assertTrue(start().isFinishing)
  }
}

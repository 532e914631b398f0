/*
 * Resets shared singletons before each Robolectric test and restores RxJava's schedulers after it,
 * so one test's state does not leak into the next.
 */
package com.cyriro

import android.os.Looper
import com.cyriro.analytics.tracking.Analytics
import com.cyriro.content.ContentServer
import com.cyriro.plan.PlanType
import com.cyriro.service.TutorAvailability
import com.cyriro.util.FeedbackManager
import com.cyriro.util.PlanManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app under Robolectric with background work on the calling thread (results reach the
 * main looper: idle() delivers them) and the stand-ins reset.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

  @Before
  fun resetApp() {
    // Trampoline runs io work on the subscribing thread, so no real background thread is used and
    // main-thread results wait in the looper until idle() runs them.
    RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    // Clearing greenrobot's private default instance makes getDefault build a fresh bus, which
    // drops earlier subscribers and sticky events; the app's EventBus wrapper fetches the bus on
    // every call, so it uses the new one.
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    ContentServer.latestVersion = null
    ContentServer.latestExport = null
    ContentServer.supportInfo = null
    ContentServer.tutorStatus = TutorAvailability.Status.UNAVAILABLE
    PlanManager.setPlan(PlanType.FREE)
    FeedbackManager.setUnreadCount(0)
    Analytics.events.clear()
  }

  @After
  fun resetRx() {
    RxJavaPlugins.reset()
  }

  fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

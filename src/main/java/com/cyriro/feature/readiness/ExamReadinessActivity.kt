/*
 * Shows the exam-readiness screen: a pull-to-refresh list of subjects from ProgressRepository,
 * plus buttons for finding a tutor and for helpful information. onViewCreated sets up the toolbar,
 * list, adapter and buttons, then calls loadSubjects. loadSubjects subscribes to the subject
 * stream and to tutor availability, and uses the results to update the spinner, the list, the
 * empty text and the tutor panel. Tapping a group of subjects opens SubjectProgressActivity, and
 * tapping one subject opens SubjectProgressDetailsActivity.
 */
package com.cyriro.feature.readiness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.cyriro.App
import com.cyriro.analytics.tracking.Analytics
import com.cyriro.cache.ProgressRepository
import com.cyriro.feature.dashboard.HelpfulInfoActivity
import com.cyriro.feature.wyzant.WyzantTutorActivity
import com.cyriro.model.Subject
import com.cyriro.navigation.NavigationActivity
import com.cyriro.series7.R
import com.cyriro.service.TutorAvailability
import com.cyriro.ui.SpacingItemDecoration
import com.cyriro.util.bind
import com.cyriro.util.configure
import kotlinx.android.synthetic.main.activity_exam_readiness.*
import timber.log.Timber

class ExamReadinessActivity : NavigationActivity() {
  private lateinit var adapter: ReadinessAdapter

  companion object {
    fun newIntent(context: Context): Intent {
      return Intent(context, ExamReadinessActivity::class.java)
    }
  }

  private fun configureDrawer() {
    badgeDrawable.isVisible = false
    badgeDrawable.isAnimated = true
  }

  /**
   * Runs on first display, on swipe-to-refresh and from the retry action, and starts new subject
   * and tutor subscriptions each time; the spinner turns on here and both subject callbacks turn
   * it off.
   */
  fun loadSubjects() {
    swipeRefreshLayout.isRefreshing = true

    ProgressRepository.getSubjects()
        .bind(this)
        .subscribe({
          progress.visibility = View.GONE
          swipeRefreshLayout.isRefreshing = false

          // The list reaches the adapter before the size check, so an empty result is passed on
          // too; the empty label appears only when the size is zero.
          adapter.setSubjects(it)
          if (it.isEmpty()) {
            Timber.d("No subjects. Showing empty")
            textEmpty.visibility = View.VISIBLE
          } else {
            Timber.d("Number of subjects: ${it.size}")
            textEmpty.visibility = View.GONE
          }
        }, {
          progress.visibility = View.GONE
          Timber.e(it)
          swipeRefreshLayout.isRefreshing = false
          // The snackbar stays until it is dismissed or its retry is tapped, and retry reruns
          // loadSubjects, including the tutor check.
          Snackbar.make(rootView(), R.string.unable_to_load_answers, Snackbar.LENGTH_INDEFINITE)
              .setAction(R.string.retry) { loadSubjects() }
              .show()
        })

    // The tutor panel is visible only for AVAILABLE, and any other status hides it; errors are
    // swallowed, so the panel keeps whatever visibility it had.
    App.instance.component().tutorAvailability()
        .bind(this)
        .subscribe({
          when (it) {
            TutorAvailability.Status.AVAILABLE -> rootFindTutor.visibility = View.VISIBLE
            else -> rootFindTutor.visibility = View.GONE
          }
        }, {})
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.activity_exam_readiness, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Logs the screen view only on a fresh start, not when the screen is rebuilt from saved state,
    // such as after rotation.
    if (savedInstanceState == null) {
      Analytics.logScreenView()
    }

    // The same screen is titled for subject focus or exam readiness, depending on the
    // isSubjectFocus setting.
    val toolbarTitleId =
        if (App.instance.settings().isSubjectFocus) R.string.nav_subject_focus
        else R.string.nav_exam_readiness
    toolbar.title = getString(toolbarTitleId)
    setupToolbar(toolbar)
    toolbar.setNavigationOnClickListener { openDrawer() }
    toolbar.configure()

    swipeRefreshLayout.setOnRefreshListener { loadSubjects() }

    list.layoutManager = LinearLayoutManager(this)
    list.isNestedScrollingEnabled = false
    // Unlike SubjectProgressActivity, this adapter shows best subjects, and both of its click
    // callbacks open a further screen.
    adapter = ReadinessAdapter(showBestSubjects = true, listener = object : ReadinessAdapter.SubjectClickListener {
      override fun onSubjectsClick(subjects: List<Subject>) {
        val intent = SubjectProgressActivity.newIntent(this@ExamReadinessActivity, subjects)
        startActivity(intent)
      }

      override fun onSubjectClick(subject: Subject) {
        val intent = SubjectProgressDetailsActivity.newIntent(this@ExamReadinessActivity, subject)
        startActivity(intent)
      }
    })
    list.addItemDecoration(SpacingItemDecoration(this))
    list.adapter = adapter

    buttonFindYourTutor.setOnClickListener {
      val intent = WyzantTutorActivity.createIntent(this)
      startActivity(intent)
    }

    buttonHelpfulInformation.setOnClickListener {
      val intent = HelpfulInfoActivity.createIntent(this)
      startActivity(intent)
    }

    // Must come after the adapter is assigned, because the success callback calls
    // adapter.setSubjects on the lateinit field.
    loadSubjects()
    configureDrawer()
  }
}

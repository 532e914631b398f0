/*
 * Lists a given set of subjects with a best/worst sort toggle and opens details for a tapped
 * subject. The list is never put in the intent: newIntent, onSaveInstanceState and restoreSubjects
 * all share one application value under the key "subjects", so that key must stay the same in all
 * three. onViewCreated reads the subjects field that restoreSubjects fills.
 */
package com.cyriro.feature.readiness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyriro.App
import com.cyriro.model.Subject
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.ui.SpacingItemDecoration
import kotlinx.android.synthetic.main.activity_subject_progress.*

class SubjectProgressActivity : BaseActivity() {

  // Assigned only in restoreSubjects, and read by onViewCreated and onSaveInstanceState.
  private lateinit var subjects: List<Subject>
  private lateinit var adapter: ReadinessAdapter

  companion object {
    fun newIntent(context: Context, subjects: List<Subject>): Intent {
      val intent = Intent(context, SubjectProgressActivity::class.java)
      // The subjects are handed over through the application instead of the intent extras
      App.instance.setValue("subjects", subjects)
      return intent
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Writes the current list back under the shared key, so restoreSubjects finds it when the
    // activity is recreated.
    App.instance.setValue("subjects", subjects)
  }

  // Sets subjects and returns true when a value is stored under "subjects", and returns false when
  // none is; the inner return exits the whole method, so the elvis branch runs only for null.
  override fun restoreSubjects(savedInstanceState: Bundle?): Boolean {
    return (App.instance.getValue("subjects") as List<Subject>?)?.let {
      subjects = it
      return true
    } ?: false
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.activity_subject_progress, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    toolbar.setTitle(R.string.subject_progress_title)
    toolbar.setNavigationOnClickListener { onBackPressed() }
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

    // Refresh is disabled, since the list is only the one passed in and nothing here reloads it.
    swipeRefreshLayout.isEnabled = false

    list.isNestedScrollingEnabled = false
    list.layoutManager = LinearLayoutManager(this)
    list.addItemDecoration(SpacingItemDecoration(this))
    adapter =
        ReadinessAdapter(showBestSubjects = false, listener = object : ReadinessAdapter.SubjectClickListener {
          override fun onSubjectsClick(subjects: List<Subject>) {
            // No-op
          }

          override fun onSubjectClick(subject: Subject) {
            val intent = SubjectProgressDetailsActivity.newIntent(this@SubjectProgressActivity, subject)
            startActivity(intent)
          }
        })
    list.adapter = adapter
    // subjects must already have been set by restoreSubjects, because reading an unassigned
    // lateinit throws UninitializedPropertyAccessException.
    adapter.setSubjects(subjects)

    // The toggle and the adapter both start on worst-first, so the order matches the selected
    // button before any tap.
    toggleSort.setToggled(R.id.toggle_worst_subject, true)
    adapter.setWorstFirst(true)
    // Each tap maps the toggle id to a sort direction, and ids other than the two sort toggles
    // leave the order unchanged.
    toggleSort.setOnToggledListener { _, toggle, _ ->
      when (toggle.id) {
        R.id.toggle_best_subject -> adapter.setWorstFirst(false)
        R.id.toggle_worst_subject -> adapter.setWorstFirst(true)
      }
    }
  }
}

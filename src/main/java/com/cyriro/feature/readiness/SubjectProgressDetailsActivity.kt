/*
 * Shows one subject's name, percent progress and its correct, attempted and total counts. The
 * subject is handed over through App.instance under KEY_SUBJECT. It is read in restoreSubjects
 * before the view is built and stored again in onSaveInstanceState so a recreated screen finds it.
 */
package com.cyriro.feature.readiness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.App
import com.cyriro.model.Subject
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.PercentFormat
import com.cyriro.util.back
import kotlinx.android.synthetic.main.activity_subject_progress_details.*

class SubjectProgressDetailsActivity : BaseActivity() {

  private lateinit var subject: Subject

  companion object {
    private const val KEY_SUBJECT = "subject"

    fun newIntent(context: Context, subject: Subject): Intent {
      App.instance.setValue(KEY_SUBJECT, subject)
      return Intent(context, SubjectProgressDetailsActivity::class.java)
    }
  }

  override fun restoreSubjects(savedInstanceState: Bundle?): Boolean {
    // Without a stored subject this returns false and BaseActivity finishes the screen, so
    // onViewCreated never reads the lateinit field.
    subject = App.instance.getValue(KEY_SUBJECT) as Subject? ?: return false
    return true
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    App.instance.setValue(KEY_SUBJECT, subject)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.activity_subject_progress_details, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    toolbar.back(this, R.string.subject_progress_title)
    textSubjectName.text = subject.name
    // progress is correctCount over totalCount, e.g. 3 of 12 gives 0.25, which PercentFormat
    // renders.
    textPercent.text = PercentFormat.format(subject.progress)
    textCorrect.text = subject.correctCount.toString()
    textAttempted.text = subject.attemptedCount.toString()
    textTotal.text = subject.totalCount.toString()
  }
}

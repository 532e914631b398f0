/*
 * Shows a one-line summary of stored answers. It loads ProgressRepository's stats and formats
 * attempted, correct and average into the message, or shows an error text if loading fails.
 */
package com.cyriro.feature.exam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.cache.ProgressRepository
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.back
import com.cyriro.util.bind
import kotlinx.android.synthetic.main.activity_exam.*
import timber.log.Timber

class ExamHistoryActivity : BaseActivity() {

  companion object {
    fun createIntent(context: Context) = Intent(context, ExamHistoryActivity::class.java)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.activity_exam, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    toolbar.back(this, R.string.exam_history)
    // Attempted and correct count only each question's latest answer, while the average covers
    // every answer, so the two can differ. For example, one question answered wrong then right
    // shows 1 of 1 correct with an average of 50.
    ProgressRepository.loadStats()
        .bind(this)
        .subscribe({
          textMessage.text = getString(R.string.exam_history_stats,
              it.attemptedCount(), it.correctCount(), it.examAverage())
        }, {
          Timber.e(it)
          textMessage.setText(R.string.unable_to_load_answers)
        })
  }
}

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
import com.cyriro.util.bind
import kotlinx.android.synthetic.main.activity_exam.*
import timber.log.Timber

/** The user's results so far: questions attempted, answered correctly and the average. */
class ExamHistoryActivity : BaseActivity() {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, ExamHistoryActivity::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_exam, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar.setTitle(R.string.exam_history)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }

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

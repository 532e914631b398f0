/*
 * Shows one answered question of the day: the list row's question, date and result, plus the
 * answer given and the correct one. The record travels through App.instance under KEY_RECORD
 * rather than in the Intent. restoreSubjects reads it back before the view exists, and
 * onSaveInstanceState stores it again for a recreated screen.
 */
package com.cyriro.feature.qotd

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.App
import com.cyriro.model.QuestionRecord
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.back
import kotlinx.android.synthetic.main.activity_question_of_the_day_detail.*

class QuestionOfTheDayDetailActivity : BaseActivity() {

    companion object {
        private const val KEY_RECORD = "qotd_record"

        fun createIntent(context: Context, record: QuestionRecord): Intent {
            // Call this just before starting the screen, since the record is read back from
            // App.instance, not from the Intent.
            App.instance.setValue(KEY_RECORD, record)
            return Intent(context, QuestionOfTheDayDetailActivity::class.java)
        }
    }

    private lateinit var record: QuestionRecord

    override fun restoreSubjects(savedInstanceState: Bundle?): Boolean {
        // A missing record returns false, and BaseActivity then finishes before onViewCreated can
        // touch the uninitialised field.
        record = App.instance.getValue(KEY_RECORD) as QuestionRecord? ?: return false
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        App.instance.setValue(KEY_RECORD, record)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.activity_question_of_the_day_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar.back(this, R.string.qotd_detail_title)
        // The layout shares the list row's question, date and result views.
        QuestionOfTheDayAdapter.ViewHolder(view).bind(record)
        val answers = record.question.answers
        // getOrNull shows the unknown label when an index falls outside the answers, e.g. index 4
        // of four answers.
        textAnswerGiven.text = answers.getOrNull(record.answer.index) ?: getString(R.string.unknown)
        textCorrectAnswer.text = answers.getOrNull(record.question.correctAnswer) ?: getString(R.string.unknown)
    }
}

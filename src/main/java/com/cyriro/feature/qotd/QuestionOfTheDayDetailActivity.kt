package com.cyriro.feature.qotd

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.cyriro.App
import com.cyriro.model.QuestionRecord
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.DateUtils

import kotlinx.android.synthetic.main.activity_question_of_the_day_detail.*

/** One answered question of the day: the question, the answer given and the correct answer. */
class QuestionOfTheDayDetailActivity : BaseActivity() {

    companion object {
        private const val KEY_RECORD = "qotd_record"

        fun createIntent(context: Context, record: QuestionRecord): Intent {
            // The record is handed over through the application instead of the intent extras.
            App.instance.setValue(KEY_RECORD, record)
            return Intent(context, QuestionOfTheDayDetailActivity::class.java)
        }
    }

    private lateinit var record: QuestionRecord

    override fun restoreSubjects(savedInstanceState: Bundle?): Boolean {
        record = App.instance.getValue(KEY_RECORD) as QuestionRecord? ?: return false
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored again, so a recreated screen shows this record even if another was handed on since.
        App.instance.setValue(KEY_RECORD, record)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_question_of_the_day_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar.setTitle(R.string.qotd_detail_title)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val question = record.question
        val answer = record.answer
        textDate.text = DateUtils.dateFormat().format(answer.date)
        textQuestion.text = question.text
        textAnswerGiven.text = question.answers.getOrNull(answer.index) ?: getString(R.string.unknown)
        textCorrectAnswer.text = question.answers.getOrNull(question.correctAnswer) ?: getString(R.string.unknown)
        textResult.setText(if (answer.isCorrect) R.string.correct else R.string.qotd_incorrect)
        textResult.setTextColor(ContextCompat.getColor(this,
                if (answer.isCorrect) R.color.booger else R.color.lipstick))
    }
}

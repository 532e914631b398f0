/*
 * Loads a list of questions and steps through it with position. showQuestion renders the question
 * at position, or an end message once position runs past the list. Restricted mode loads only
 * today's question; if it is already done, loading is skipped and the empty list gives the
 * come-back-tomorrow message. Each answer is stored at once, disables the answer buttons and posts
 * events so other screens refresh.
 */
package com.cyriro.feature.practice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.cyriro.App
import com.cyriro.cache.ProgressRepository
import com.cyriro.data.cache.QotDManager
import com.cyriro.event.QotdAnsweredEvent
import com.cyriro.event.StatsChangedEvent
import com.cyriro.extensions.ProgressUtils
import com.cyriro.model.Question
import com.cyriro.navigation.NavigationActivity
import com.cyriro.series7.R
import com.cyriro.util.EventBus
import com.cyriro.util.bind
import kotlinx.android.synthetic.main.activity_practice.*
import timber.log.Timber

/**
* Answers questions of the bundled export one at a time, storing each answer on the device.
* Restricted (the free plan's mode) offers only today's question of the day.
*/
class PracticeActivity : NavigationActivity() {

  companion object {
    private const val EXTRA_RESTRICTED = "restricted"

    fun createIntent(context: Context, restricted: Boolean = false): Intent =
        Intent(context, PracticeActivity::class.java).putExtra(EXTRA_RESTRICTED, restricted)
  }

  private var restricted = false
  private var questions: List<Question> = emptyList()
  private var position = 0

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.activity_practice, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    restricted = intent.getBooleanExtra(EXTRA_RESTRICTED, false)

    toolbar.setTitle(if (restricted) R.string.question_of_the_day else R.string.nav_practice)
    setupToolbar(toolbar)
    toolbar.setNavigationOnClickListener { openDrawer() }

    buttonNext.setOnClickListener {
      // The next button appears only after an answer, so position moves one past an answered
      // question. Past the end, getOrNull gives null and the end message shows.
      position++
      showQuestion()
    }

    // questions is still empty here, so showQuestion shows the end message without loading
    // anything.
    if (restricted && ProgressUtils.isQotdComplete(prefs(), getToday())) {
      showQuestion()
      return
    }
    val load = if (restricted) QotDManager.questionFor(getToday()).map { listOf(it) }
        else App.instance.export.map { it.questions }
    // A load error is only logged, and showQuestion is not called.
    load.bind(this).subscribe({
      questions = it
      showQuestion()
    }, { Timber.e(it) })
  }

  private fun showQuestion() {
    val question = questions.getOrNull(position)
    // Clears the previous question's answer buttons and hides the feedback and next button until
    // an answer is given.
    answerContainer.removeAllViews()
    textFeedback.visibility = View.GONE
    buttonNext.visibility = View.GONE
    textQuestion.visibility = if (question == null) View.GONE else View.VISIBLE
    textMessage.visibility = if (question == null) View.VISIBLE else View.GONE
    if (question == null) {
      textMessage.setText(if (restricted) R.string.qotd_come_back_tomorrow else R.string.practice_complete)
      return
    }
    textQuestion.text = question.text
    question.answers.forEachIndexed { index, answer ->
      val button = Button(this)
      button.text = answer
      button.isAllCaps = false
      // The index is the answer's position in question.answers, which record stores and compares
      // with correctAnswer.
      button.setOnClickListener { onAnswered(question, index) }
      answerContainer.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
  }

  private fun onAnswered(question: Question, index: Int) {
    // Disables every answer, so each showing of a question records one answer only.
    for (i in 0 until answerContainer.childCount) {
      answerContainer.getChildAt(i).isEnabled = false
    }
    ProgressRepository.record(question, index, restricted)
    if (restricted) {
      // Passes today's date to prefs, the same object whose lastQotdDate decides at start-up
      // whether today's question is done.
      prefs().setQotdAnswered(getToday())
      EventBus.post(QotdAnsweredEvent())
    }
    EventBus.post(StatsChangedEvent())

    textFeedback.visibility = View.VISIBLE
    // An out-of-range correctAnswer shows the incorrect text with an empty answer instead of
    // failing.
    textFeedback.text = if (index == question.correctAnswer) getString(R.string.practice_correct)
    else getString(R.string.practice_incorrect, question.answers.getOrNull(question.correctAnswer) ?: "")
    // Restricted mode holds a single question, so no next button is offered.
    buttonNext.visibility = if (restricted) View.GONE else View.VISIBLE
  }
}

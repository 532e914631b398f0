/*
 * Shows the user's question-of-the-day history as a list, with a streak, correct and attempted
 * counts, a percent label and an animated gauge. On start, onViewCreated sets the default sort,
 * the toolbar and the list, then calls loadRecords. loadRecords fetches records for the current
 * order and sends the result to the adapter and the stats methods. The sort dialog and
 * pull-to-refresh both call loadRecords again.
 */
package com.cyriro.feature.qotd

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.snackbar.Snackbar
import com.cyriro.analytics.tracking.Analytics
import com.cyriro.data.cache.QotDManager
import com.cyriro.util.bind
import com.cyriro.extensions.dpToPx
import com.cyriro.extensions.setPercent
import com.cyriro.model.QuestionRecord
import com.cyriro.model.SortOption
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.ui.GaugeAnimator
import com.cyriro.ui.SpacingItemDecoration
import com.cyriro.util.PercentFormat
import com.cyriro.util.StreakCalculator

import kotlinx.android.synthetic.main.activity_question_of_the_day_history.*
import timber.log.Timber

class QuestionOfTheDayHistoryActivity : BaseActivity() {

    /**
     * Dialog rows in display order; a row's position indexes this list, not the SortOption type.
     */
    private val sortOptions = mutableListOf<SortOption>()
    private lateinit var adapter: QuestionOfTheDayAdapter
    /**
     * Current sort; lateinit, so setupQuestionOrder must run before the toolbar dialog or
     * loadRecords reads it.
     */
    private lateinit var order: SortOption

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_question_of_the_day_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null bundle means a fresh start, so a recreated activity does not log the view again.
        if (savedInstanceState == null) {
            Analytics.trackQotdHistoryViewed()
        }
        // Order matters: order and adapter are lateinit and loadRecords reads both.
        setupQuestionOrder()
        setupToolbar()
        setupRecyclerView()
        loadRecords()
    }

    private fun setupRecyclerView() {
        // A tap opens the detail screen for that record; the position argument is ignored.
        adapter = QuestionOfTheDayAdapter { _, questionRecord ->
            startActivity(QuestionOfTheDayDetailActivity.createIntent(this, questionRecord))
        }
        list.layoutManager = LinearLayoutManager(this)
        list.addItemDecoration(SpacingItemDecoration(this))
        list.isNestedScrollingEnabled = false
        list.adapter = adapter
    }


    private fun setupQuestionOrder() {
        sortOptions.add(SortOption(0, getString(R.string.qotd_history_date_descending)))
        sortOptions.add(SortOption(1, getString(R.string.qotd_history_date_ascending)))
        // The types are not in list order: the third row has type 3 and the fourth has type 2.
        sortOptions.add(SortOption(3, getString(R.string.qotd_history_incorrect_answers)))
        sortOptions.add(SortOption(2, getString(R.string.qotd_history_correct_answers)))
        order = sortOptions.first()
    }

    private fun setupToolbar() {
        toolbar.setTitle(R.string.qotd_history_title)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.inflateMenu(R.menu.filter)
        toolbar.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener when (it.itemId) {
                R.id.action_filter -> {
                    // Preselects the current sort in the dialog.
                    val initialIndex = sortOptions.indexOf(order)
                    MaterialDialog.Builder(this).apply {
                        title(getString(R.string.qotd_history_sort_questions))
                        content(R.string.qotd_history_sort_questions_message)
                        items(sortOptions)
                        itemsCallbackSingleChoice(initialIndex) { _: MaterialDialog?, _: View?, which: Int, _: CharSequence? ->
                            if (which != -1) {
                                this@QuestionOfTheDayHistoryActivity.order = sortOptions[which]
                                loadRecords()
                            }

                            return@itemsCallbackSingleChoice true
                        }
                        positiveText(R.string.ok)
                        negativeText(R.string.cancel)
                    }.show()
                    true
                }
                else -> false
            }
        }
        swipeRefreshLayout.setOnRefreshListener { loadRecords() }
    }

    private fun loadRecords() {
        // The spinner stays on until either the success or the error callback clears it.
        swipeRefreshLayout.isRefreshing = true
        QotDManager.getQuestionOfTheDay(order.type)
                .map { it.questionRecords }
                .bind(this)
                .subscribe({
                    swipeRefreshLayout.isRefreshing = false
                    // An empty result never sets rootQuestions visible; it keeps whatever
                    // visibility it already had.
                    if (!it.isEmpty()) {
                        rootQuestions.visibility = View.VISIBLE
                    }
                    adapter.setRecords(it)
                    showStreak(it)
                    // Counts distinct questions with at least one correct answer. For example, q1
                    // wrong, q1 correct and q2 wrong give 1 correct and 2 attempted.
                    val correctQuestionCount = it.filter { it.answer.isCorrect }
                            .distinctBy { it.question.id }
                            .size
                    val attemptedQuestionCount = it.distinctBy { it.question.id }
                            .size
                    showCorrectStats(correctQuestionCount, attemptedQuestionCount)
                }) {
                    Timber.e(it)
                    swipeRefreshLayout.isRefreshing = false
                    // The Snackbar stays until the user acts; Retry runs the same load again.
                    with(Snackbar.make(contentView, R.string.unable_to_load_answers, Snackbar.LENGTH_INDEFINITE)) {
                        setAction(R.string.retry) { loadRecords() }
                        show()
                    }
                }

    }

    private fun showStreak(records: List<QuestionRecord>) {
        val streak = StreakCalculator.calculate(records)
        // A streak of zero leaves the text as it was.
        if (streak > 0) {
            textCurrentStreak.text = streak.toString()
        }
    }

    private fun showCorrectStats(correctQuestionCount: Int,
                                 attemptedQuestionCount: Int) {
        textCorrect.text = correctQuestionCount.toString()
        textAttempted.text = attemptedQuestionCount.toString()

        // With no attempts the ratio is -1, so percentageAsInt becomes -100 and the percent label
        // is not updated.
        val correctPercentage = if (attemptedQuestionCount > 0) {
            correctQuestionCount / attemptedQuestionCount.toFloat()
        } else {
            -1f
        }
        // For example, 3 of 4 gives 0.75, which shows as 75%. toInt truncates, so 2 of 3 shows
        // 66%.
        val percentageAsInt = (correctPercentage * 100).toInt()
        Timber.d("Correct percentage: $percentageAsInt")
        if (percentageAsInt >= 0) {
            textPercentCorrect.text = "$percentageAsInt%"
            textPercentCorrect.setPercent(PercentFormat.format(correctPercentage))
        }

        // With no correct answers the gauge is not animated and keeps its current width.
        if (correctQuestionCount > 0) {
            // The gauge scales totalQuestionsGauge's current width, so it relies on layout having
            // run; 0.5 of a 400px gauge gives 200px.
            var width = (totalQuestionsGauge.width * correctPercentage).toInt()
            // Keep the correct gauge at least 50dp wide
            if (width <= 50.dpToPx(resources)) {
                width = 50.dpToPx(resources)
            }
            GaugeAnimator.animate(correctQuestionsGauge, width, 0)
        }
    }

    companion object {
        /**
         * Builds an Intent with no extras; the screen loads its data itself.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, QuestionOfTheDayHistoryActivity::class.java)
        }
    }
}

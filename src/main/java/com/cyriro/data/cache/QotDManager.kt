/*
 * Picks the question of the day and lists past answers to questions of the day from the stored
 * rows.
 */
package com.cyriro.data.cache

import com.cyriro.App
import com.cyriro.cache.ProgressRepository
import com.cyriro.model.Question
import com.cyriro.model.QuestionRecord
import com.cyriro.util.DateUtils
import io.reactivex.Single
import java.util.Date

object QotDManager {

  class QotdHistory(val questionRecords: List<QuestionRecord>)

  /**
   * The answered questions of the day in the sort type's order: 0 date descending, 1 date
   * ascending, 2 correct first, 3 incorrect first (each newest first within).
   */
  fun getQuestionOfTheDay(sortType: Int): Single<QotdHistory> = Single.fromCallable {
    /**
     * Records come oldest first, so reversing them gives newest first. The stable sorts below keep
     * that order within each group.
     */
    val newestFirst = ProgressRepository.records(true).reversed()
    QotdHistory(when (sortType) {
      1 -> newestFirst.reversed()
      2 -> newestFirst.sortedByDescending { it.answer.isCorrect }
      3 -> newestFirst.sortedBy { it.answer.isCorrect }
      else -> newestFirst
    })
  }

  /** Today's question: one question of the bank a day, in turn. */
  fun questionFor(today: Date): Single<Question> = App.instance.export.map {
    // Counts days between today and the epoch, and the remainder over the bank size walks through
    // the bank in turn. For example, day 100 with 30 questions picks index 10, and an empty bank
    // makes the remainder throw.
    val day = DateUtils.daysBetween(today, Date(0))
    it.questions[(day % it.questions.size).toInt()]
  }
}

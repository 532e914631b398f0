/*
 * Stores every answer as a row in a local SQLite table. Stats and per-subject progress are derived
 * by joining those rows, in memory, with the loaded export's questions. Rows whose question is no
 * longer in the bank are skipped, so all counts reflect the current bank. Reads call blockingGet
 * on the export and so wait for it to load, and a load error is rethrown there. loadStats and
 * getSubjects wrap this work in Single.fromCallable.
 */
package com.cyriro.cache

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.cyriro.App
import com.cyriro.model.Answer
import com.cyriro.model.Question
import com.cyriro.model.QuestionRecord
import com.cyriro.model.Subject
import io.reactivex.Single
import java.util.Date

object ProgressRepository {

  class Stats(
      private val correct: Int,
      private val attempted: Int,
      private val total: Int,
      private val average: Int) {
    fun correctCount() = correct
    fun attemptedCount() = attempted
    fun totalCount() = total
    /** Correct answers as a percentage of all answers given. */
    fun examAverage() = average
  }

  /**
   * The schema is version 1. Each row is one answer, so every repeated answer to a question is
   * kept.
   */
  private class Helper(val context: Context) : SQLiteOpenHelper(context, "progress.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
      db.execSQL("CREATE TABLE answers (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
          "question_id INTEGER NOT NULL, answer INTEGER NOT NULL, correct INTEGER NOT NULL, " +
          "qotd INTEGER NOT NULL, answered_at INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
  }

  private var helper: Helper? = null

  private fun db(): SQLiteDatabase {
    val app = App.instance
    // Rebuilds the helper when App.instance is a different object from the one it was built with,
    // closing the old helper first.
    if (helper?.context !== app) {
      helper?.close()
      helper = Helper(app)
    }
    return helper!!.writableDatabase
  }

  private fun questions() = App.instance.export.blockingGet().questions

  fun record(question: Question, answer: Int, qotd: Boolean, date: Date = Date()) {
    db().insert("answers", null, ContentValues().apply {
      put("question_id", question.id)
      put("answer", answer)
      // The correct flag is fixed at answer time, so later changes to the bank's correctAnswer do
      // not rewrite old rows.
      put("correct", if (answer == question.correctAnswer) 1 else 0)
      put("qotd", if (qotd) 1 else 0)
      put("answered_at", date.time)
    })
  }

  fun reset() {
    db().delete("answers", null, null)
  }

  /** Every stored answer of questions still in the bank, oldest first. */
  fun records(qotdOnly: Boolean): List<QuestionRecord> {
    val byId = questions().associateBy { it.id }
    val records = mutableListOf<QuestionRecord>()
    // Rows are ordered by time, then by row id for answers in the same millisecond, so the list is
    // oldest first and stable.
    db().query("answers", arrayOf("question_id", "answer", "correct", "answered_at"),
        if (qotdOnly) "qotd = ?" else null, if (qotdOnly) arrayOf("1") else null,
        null, null, "answered_at, _id").use {
      while (it.moveToNext()) {
        val question = byId[it.getLong(0)] ?: continue
        records.add(QuestionRecord(question,
            Answer(it.getInt(1), it.getInt(2) == 1, Date(it.getLong(3)))))
      }
    }
    return records
  }

  /**
   * associateBy keeps the last record for each question id, and records come oldest first, so each
   * value is that question's newest answer. For example, wrong then right gives right.
   */
  private fun latestAnswers(all: List<QuestionRecord> = records(false)) =
      all.associateBy { it.question.id }.values

  fun loadStats(): Single<Stats> = Single.fromCallable {
    val all = records(false)
    val latest = latestAnswers(all)
    // Counts every stored answer, not only the latest. For example, 3 right of 4 gives 75, and
    // integer division rounds down, so 2 of 3 gives 66.
    val average = if (all.isEmpty()) 0 else all.count { it.answer.isCorrect } * 100 / all.size
    Stats(latest.count { it.answer.isCorrect }, latest.size, questions().size, average)
  }

  fun answeredQuestions(): List<Question> = latestAnswers().map { it.question }

  /** Each subject's progress; none before anything is answered. */
  fun getSubjects(): Single<List<Subject>> = Single.fromCallable {
    val export = App.instance.export.blockingGet()
    val latest = latestAnswers()
    if (latest.isEmpty()) return@fromCallable emptyList<Subject>()
    // Once any question is answered, every subject gets an entry, including subjects with no
    // answers yet.
    export.subjects.map { subject ->
      val answered = latest.filter { it.question.subjectId == subject.id }
      Subject(subject.id, subject.name, answered.count { it.answer.isCorrect }, answered.size,
          subject.totalCount)
    }
  }

  /**
   * Whether to offer resetting progress: with nothing stored (new or just reset) only when
   * showAfterReset; otherwise once every question was attempted (if asked) with some still wrong
   * (if asked).
   */
  fun shouldShowResetCard(requireAllAttempted: Boolean, requireIncorrect: Boolean,
      showAfterReset: Boolean): Single<Boolean> = loadStats().map {
    // Zero attempted also covers stored answers that all belong to questions since removed from
    // the bank.
    if (it.attemptedCount() == 0) {
      showAfterReset
    } else {
      (!requireAllAttempted || it.attemptedCount() >= it.totalCount()) &&
          (!requireIncorrect || it.correctCount() < it.attemptedCount())
    }
  }
}

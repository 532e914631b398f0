/*
 * Plain app-side models: content version and metadata, questions, subjects with derived progress,
 * answers, their pairing in QuestionRecord, sort options and a whole imported export.
 */
package com.cyriro.model

import java.util.Date

class ContentVersion(
    private val timestamp: String?,
    private val displayName: String?,
    private val releaseNotes: String?) {
  fun timestamp() = timestamp
  fun displayName() = displayName
  fun releaseNotes() = releaseNotes
}

class ExamMetadata(private val appName: String, private val version: ContentVersion) {
  fun appName() = appName
  fun version() = version
}

class Question(
    val id: Long,
    val subjectId: Long,
    val text: String,
    val answers: List<String>,
    val correctAnswer: Int,
    val premium: Boolean)

class Subject(
    val id: Long,
    val name: String,
    val correctCount: Int,
    val attemptedCount: Int,
    val totalCount: Int) {
  /** Correct answers as a share of the subject's questions, 0 to 1. */
  val progress get() = if (totalCount == 0) 0f else correctCount / totalCount.toFloat()
}

/**
 * index is the chosen position in the question's answers.
 */
class Answer(val index: Int, val isCorrect: Boolean, val date: Date)

class QuestionRecord(val question: Question, val answer: Answer)

/** A sort order of the question-of-the-day history; dialogs list it by its label. */
class SortOption(val type: Int, private val label: String) {
  override fun toString() = label
}

class ImportedExport(
    val metadata: ExamMetadata,
    val subjects: List<Subject>,
    val questions: List<Question>)

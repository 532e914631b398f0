/*
 * Turns a parsed Export into the app's ImportedExport inside a Single, so the mapping runs on
 * whichever scheduler subscribes to it.
 */
package com.cyriro.cache

import com.cyriro.model.ContentVersion
import com.cyriro.model.ExamMetadata
import com.cyriro.model.ImportedExport
import com.cyriro.model.Question
import com.cyriro.model.Subject
import com.cyriro.shared.Export
import io.reactivex.Single

object ExportMapper {

  /**
   * Maps the bundled export to the app's model. A question of an unknown subject fails the import
   * when strict, and is left out otherwise.
   */
  fun map(export: Export, strict: Boolean): Single<ImportedExport> = Single.fromCallable {
    val subjectIds = export.subjects.map { it.id }.toSet()
    val questions = export.questions.filter {
      // In strict mode check throws IllegalStateException for an orphaned question, and the Single
      // delivers it as an error. Otherwise this line passes and the next one drops the question.
      check(!strict || it.subjectId in subjectIds) { "Question ${it.id} has no subject" }
      it.subjectId in subjectIds
    }.map { Question(it.id, it.subjectId, it.text.orEmpty(), it.answers, it.correctAnswer, it.premium) }
    val subjects = export.subjects.map { subject ->
      Subject(subject.id, subject.name.orEmpty(), 0, 0, questions.count { it.subjectId == subject.id })
    }
    val version = export.version
    ImportedExport(
        ExamMetadata(export.appName.orEmpty(),
            ContentVersion(version?.timestamp, version?.displayName, version?.releaseNotes)),
        subjects, questions)
  }
}

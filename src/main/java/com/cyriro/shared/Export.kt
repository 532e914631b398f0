/*
 * Mirrors the export JSON with mutable, defaulted fields that Moshi fills.
 * RemoteContentUpdateActivity parses downloaded text into it only to check that the text reads.
 */
package com.cyriro.shared

/** The question bank as it is bundled in res/raw/export.json. */
class Export {
  var appName: String? = null
  var version: Version? = null
  var subjects: List<Subject> = emptyList()
  var questions: List<Question> = emptyList()

  class Version {
    var timestamp: String? = null
    var displayName: String? = null
    var releaseNotes: String? = null
  }

  class Subject {
    var id: Long = 0
    var name: String? = null
  }

  class Question {
    var id: Long = 0
    var subjectId: Long = 0
    var text: String? = null
    var answers: List<String> = emptyList()
    /**
     * Index into answers.
     */
    var correctAnswer: Int = 0
    var premium: Boolean = false
  }
}

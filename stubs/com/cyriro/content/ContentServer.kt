// Stand-in for the content server: its answers, held in memory (by default none and no tutor).
package com.cyriro.content

import com.cyriro.cache.SupportManager
import com.cyriro.model.ContentVersion
import com.cyriro.service.TutorAvailability

object ContentServer {
  var latestVersion: ContentVersion? = null
  /** The export text of [latestVersion], to download; null: nothing to download. */
  var latestExport: String? = null
  var supportInfo: SupportManager.SupportInfo? = null
  var tutorStatus = TutorAvailability.Status.UNAVAILABLE
}

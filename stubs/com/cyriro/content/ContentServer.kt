// Stand-in for the content server: it holds what the server would answer (the latest content
// version, an end-of-support notice, tutor availability) in memory. Nothing is fetched; by
// default there is no newer version, no notice and no tutor.
package com.cyriro.content

import com.cyriro.cache.SupportManager
import com.cyriro.model.ContentVersion
import com.cyriro.service.TutorAvailability

object ContentServer {
  var latestVersion: ContentVersion? = null
  var supportInfo: SupportManager.SupportInfo? = null
  var tutorStatus = TutorAvailability.Status.UNAVAILABLE
}

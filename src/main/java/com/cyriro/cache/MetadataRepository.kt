/*
 * Gives the export's metadata and posts a sticky VersionCheckEvent when the content server reports
 * a newer version.
 */
package com.cyriro.cache

import com.cyriro.App
import com.cyriro.content.ContentServer
import com.cyriro.event.VersionCheckEvent
import com.cyriro.model.ContentVersion
import com.cyriro.model.ExamMetadata
import com.cyriro.util.EventBus
import io.reactivex.Single

object MetadataRepository {

  fun getExamMetadata(): Single<ExamMetadata> = App.instance.export.map { it.metadata }

  fun checkForNewerVersion(metadata: ExamMetadata) {
    val current = metadata.version()
    val latest = ContentServer.latestVersion ?: return
    if (isNewer(latest, current)) {
      EventBus.postSticky(VersionCheckEvent(current, latest))
    }
  }

  /**
   * Timestamps are compared as strings, character by character. A missing one becomes empty and
   * loses to any present one, and two missing ones are not newer.
   */
  fun isNewer(version: ContentVersion, than: ContentVersion) =
      version.timestamp().orEmpty() > than.timestamp().orEmpty()
}

package com.cyriro.cache

import com.cyriro.App
import com.cyriro.content.ContentServer
import com.cyriro.event.VersionCheckEvent
import com.cyriro.model.ExamMetadata
import com.cyriro.util.EventBus
import io.reactivex.Single

object MetadataRepository {

  fun getExamMetadata(): Single<ExamMetadata> = App.instance.export.map { it.metadata }

  /** Posts a sticky VersionCheckEvent when the content server holds a newer content version. */
  fun checkForNewerVersion(metadata: ExamMetadata) {
    val current = metadata.version()
    val latest = ContentServer.latestVersion ?: return
    if (latest.timestamp().orEmpty() > current.timestamp().orEmpty()) {
      EventBus.postSticky(VersionCheckEvent(current, latest))
    }
  }
}

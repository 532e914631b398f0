package com.cyriro

import com.cyriro.content.ContentServer
import com.cyriro.service.TutorAvailability
import com.cyriro.shared.BrandConfig
import io.reactivex.Single

/** The app-wide services that screens ask for through App.instance.component(). */
class AppComponent(private val config: BrandConfig) {

  fun tutorAvailability(): Single<TutorAvailability.Status> =
      Single.fromCallable { ContentServer.tutorStatus }

  fun reminderDays() = config.reminderDays()

  fun relatedApps() = config.relatedApps()
}

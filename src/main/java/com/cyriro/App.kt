/*
 * Keeps the process-wide application object. onCreate publishes it as App.instance and then starts
 * loading the export, so anything that reads App.instance.export needs onCreate to have run first.
 * Settings, prefs and config are built lazily on first use. values is a plain in-memory map and
 * does not survive the process.
 */
package com.cyriro

import android.app.Application
import com.cyriro.cache.ExportLoader
import com.cyriro.content.ContentServer
import com.cyriro.cache.Settings
import com.cyriro.model.ImportedExport
import com.cyriro.service.TutorAvailability
import com.cyriro.shared.BrandConfig
import com.cyriro.util.SharedPrefs
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class App : Application() {

  companion object {
    lateinit var instance: App
      private set
  }

  private val values = HashMap<String, Any?>()
  private val settings by lazy { Settings(this) }
  private val prefs by lazy { SharedPrefs(this) }
  private val config by lazy { BrandConfig.load(this) }

  /** The question bank: the downloaded export, else the bundled one, loaded once, off the main thread. */
  lateinit var export: Single<ImportedExport>
    private set

  override fun onCreate() {
    super.onCreate()
    instance = this
    reloadExport()
    if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
  }

  fun reloadExport() {
    // Each fresh subscription runs the loader on the io scheduler, and cache shares that one
    // result or error with every subscriber. Calling this again swaps in a new Single, while
    // holders of the old one keep its result.
    export = Single.defer(ExportLoader(this)).subscribeOn(Schedulers.io()).cache()
  }

  fun settings() = settings

  fun prefs() = prefs

  fun config() = config

  /** The app-wide services. */
  fun component() = this

  fun tutorAvailability(): Single<TutorAvailability.Status> = Single.fromCallable { ContentServer.tutorStatus }

  fun reminderDays() = config.reminderDays()

  fun relatedApps() = config.relatedApps()

  fun setValue(key: String, value: Any?) {
    values[key] = value
  }

  fun getValue(key: String): Any? = values[key]
}

package com.cyriro

import android.app.Application
import com.cyriro.cache.ExportLoader
import com.cyriro.cache.Settings
import com.cyriro.model.ImportedExport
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
  private val component by lazy { AppComponent(config) }

  /** The question bank: the bundled export, loaded once, off the main thread. */
  val export: Single<ImportedExport> by lazy {
    Single.defer(ExportLoader(this)).subscribeOn(Schedulers.io()).cache()
  }

  override fun onCreate() {
    super.onCreate()
    instance = this
    if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
  }

  fun settings() = settings

  fun prefs() = prefs

  fun config() = config

  fun component() = component

  /** Hands a value from one screen to the next. */
  fun setValue(key: String, value: Any?) {
    values[key] = value
  }

  fun getValue(key: String): Any? = values[key]
}

/*
 * Reads the bundled brand_config.json into a BrandConfig through Moshi on each load call. The
 * private fields are filled by the JSON reader and read through same-named getters.
 */
package com.cyriro.shared

import android.content.Context
import com.cyriro.series7.R
import com.cyriro.shared.json.MoshiFactory
import okio.Okio

/** The app's bundled settings, res/raw/brand_config.json. */
class BrandConfig {

  companion object {
    fun load(context: Context) = Okio.buffer(Okio.source(context.resources.openRawResource(R.raw.brand_config)))
        .use { MoshiFactory.create().adapter(BrandConfig::class.java).fromJson(it)!! }
  }

  private var unlockAdvancedStats = false
  private var previewAdvancedStats = false
  private var freeQotdLimit = 0
  private var reminderDays = 0
  private var supportEmail = ""
  private var relatedApps: List<RelatedApp> = emptyList()

  fun unlockAdvancedStats() = unlockAdvancedStats
  fun previewAdvancedStats() = previewAdvancedStats
  fun freeQotdLimit() = freeQotdLimit
  fun reminderDays() = reminderDays
  fun supportEmail() = supportEmail
  fun relatedApps() = relatedApps

  /**
   * One entry of relatedApps; all three fields may be null.
   */
  class RelatedApp {
    private var id: String? = null
    private var name: String? = null
    private var url: String? = null

    fun id() = id
    fun name() = name
    fun url() = url
  }
}

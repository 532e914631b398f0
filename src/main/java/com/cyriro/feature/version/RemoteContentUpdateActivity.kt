/*
 * Compares the installed content version with the latest one on ContentServer and can replace the
 * installed question bank. createIntent packs both names, the release notes and whether latest is
 * newer into extras. onViewCreated shows them with fallbacks and reveals the Update button only
 * for a newer version. update checks that the downloaded text parses as an Export, saves it,
 * reloads, and restarts at the dashboard.
 */
package com.cyriro.feature.version

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.App
import com.cyriro.cache.ExportLoader
import com.cyriro.cache.MetadataRepository
import com.cyriro.content.ContentServer
import com.cyriro.feature.dashboard.DashboardActivity
import com.cyriro.model.ContentVersion
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.shared.Export
import com.cyriro.shared.json.MoshiFactory
import com.cyriro.util.back
import com.cyriro.util.bind
import com.cyriro.util.clearTop
import com.cyriro.util.configure
import io.reactivex.Completable
import kotlinx.android.synthetic.main.activity_remote_content_update.*
import timber.log.Timber
import java.io.IOException

class RemoteContentUpdateActivity : BaseActivity() {

  companion object {
    fun createIntent(context: Context, current: ContentVersion, latest: ContentVersion): Intent =
        Intent(context, RemoteContentUpdateActivity::class.java)
            .putExtra("current", name(current))
            .putExtra("latest", name(latest))
            .putExtra("notes", latest.releaseNotes())
            .putExtra("newer", MetadataRepository.isNewer(latest, current))

    /**
     * Prefers the display name, then the timestamp, so an empty display name also falls back; the
     * result can still be null.
     */
    fun name(version: ContentVersion) = version.displayName().takeUnless { it.isNullOrEmpty() } ?: version.timestamp()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.activity_remote_content_update, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    toolbar.back(this, R.string.update_title)
    toolbar.configure()

    val unknown = getString(R.string.unknown)
    textCurrentVersion.text = getString(R.string.content_version_current_fmt, intent.getStringExtra("current") ?: unknown)
    textLatestVersion.text = getString(R.string.content_version_latest_fmt, intent.getStringExtra("latest") ?: unknown)
    // Empty notes count as none and show the generic message.
    textReleaseNotes.text = intent.getStringExtra("notes").takeUnless { it.isNullOrEmpty() }
        ?: getString(R.string.generic_update_message)
    if (intent.getBooleanExtra("newer", false)) buttonUpdate.visibility = View.VISIBLE
    buttonUpdate.setOnClickListener { update() }
  }

  /** Keeps the latest content on the device, once it reads as an export, and starts again on it. */
  private fun update() {
    // Steps run in order. Any throw, from a missing export or text that does not read as an
    // Export, stops before writeText, so only text that parsed is saved.
    Completable.fromAction {
      val text = ContentServer.latestExport ?: throw IOException("No content to download")
      // The result is discarded: parsing here only validates, and the !! also rejects a bare JSON
      // null.
      MoshiFactory.create().adapter(Export::class.java).fromJson(text)!!
      ExportLoader.downloaded(this).writeText(text)
    }.bind(this).subscribe({
      // The export is reloaded before the dashboard is started, so the dashboard opens on the new
      // content.
      App.instance.reloadExport()
      startActivity(DashboardActivity.createIntent(this).clearTop())
    }, {
      Timber.e(it)
      toast(getString(R.string.update_failed))
    })
  }
}

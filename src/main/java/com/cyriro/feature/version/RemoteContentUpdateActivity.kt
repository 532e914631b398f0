package com.cyriro.feature.version

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.model.ContentVersion
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.back
import com.cyriro.util.configure
import kotlinx.android.synthetic.main.activity_remote_content_update.*

class RemoteContentUpdateActivity : BaseActivity() {

  companion object {
    fun createIntent(context: Context, current: ContentVersion, latest: ContentVersion): Intent =
        Intent(context, RemoteContentUpdateActivity::class.java)
            .putExtra("current", name(current))
            .putExtra("latest", name(latest))
            .putExtra("notes", latest.releaseNotes())

    private fun name(version: ContentVersion) = version.displayName().takeUnless { it.isNullOrEmpty() } ?: version.timestamp()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.activity_remote_content_update, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    toolbar.back(this, R.string.update_title)
    toolbar.configure()

    val unknown = getString(R.string.unknown)
    textCurrentVersion.text = getString(R.string.content_version_current_fmt, intent.getStringExtra("current") ?: unknown)
    textLatestVersion.text = getString(R.string.content_version_latest_fmt, intent.getStringExtra("latest") ?: unknown)
    textReleaseNotes.text = intent.getStringExtra("notes").takeUnless { it.isNullOrEmpty() }
        ?: getString(R.string.generic_update_message)
  }
}

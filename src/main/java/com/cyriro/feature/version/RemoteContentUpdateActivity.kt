package com.cyriro.feature.version

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.model.ContentVersion
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.configure
import kotlinx.android.synthetic.main.activity_remote_content_update.*

/** The installed and the newest question content, with the newest one's release notes. */
class RemoteContentUpdateActivity : BaseActivity() {

  companion object {
    private const val EXTRA_CURRENT = "current"
    private const val EXTRA_LATEST = "latest"
    private const val EXTRA_RELEASE_NOTES = "release_notes"

    fun createIntent(context: Context, current: ContentVersion, latest: ContentVersion): Intent {
      return Intent(context, RemoteContentUpdateActivity::class.java)
          .putExtra(EXTRA_CURRENT, versionName(current))
          .putExtra(EXTRA_LATEST, versionName(latest))
          .putExtra(EXTRA_RELEASE_NOTES, latest.releaseNotes())
    }

    /** The display name, or the timestamp when there is none. */
    private fun versionName(version: ContentVersion): String? {
      val name = version.displayName()
      return if (TextUtils.isEmpty(name)) version.timestamp() else name
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.activity_remote_content_update, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    toolbar.setTitle(R.string.update_title)
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
    toolbar.setNavigationOnClickListener { onBackPressed() }
    toolbar.configure()

    val unknown = getString(R.string.unknown)
    textCurrentVersion.text = getString(R.string.content_version_current_fmt,
        intent.getStringExtra(EXTRA_CURRENT) ?: unknown)
    textLatestVersion.text = getString(R.string.content_version_latest_fmt,
        intent.getStringExtra(EXTRA_LATEST) ?: unknown)
    val notes = intent.getStringExtra(EXTRA_RELEASE_NOTES)
    textReleaseNotes.text = if (TextUtils.isEmpty(notes)) {
      getString(R.string.generic_update_message)
    } else {
      notes
    }
  }
}

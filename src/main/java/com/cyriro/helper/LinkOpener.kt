/*
 * Opens a URL in whatever app handles ACTION_VIEW. With none installed, the
 * ActivityNotFoundException is logged and a short toast is shown instead of a crash.
 */
package com.cyriro.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.cyriro.series7.R
import timber.log.Timber

object LinkOpener {

  fun open(activity: Activity, url: String) {
    try {
      activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
      Timber.e(e)
      Toast.makeText(activity, R.string.no_app_for_link, Toast.LENGTH_SHORT).show()
    }
  }
}

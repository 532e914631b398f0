/*
 * Starts an activity with a fade, overriding the transition right after startActivity so that it
 * applies to this launch.
 */
package com.cyriro.util

import android.app.Activity
import android.content.Intent
import com.cyriro.series7.R

object IntentLauncher {

  fun launch(activity: Activity, intent: Intent) {
    activity.startActivity(intent)
    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
  }
}

/*
 * Reports whether the active network is connected, using the deprecated NetworkInfo API; with no
 * active network the answer is false.
 */
package com.cyriro.util

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityHelper {

  @Suppress("DEPRECATION")
  fun hasInternet(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
  }
}

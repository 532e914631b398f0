/*
 * Loads a page bundled in the app's assets into a WebView, by its path under the assets folder.
 */
package com.cyriro.util

import android.webkit.WebView

object WebViewHelper {

  fun load(webView: WebView, assetPath: String) {
    webView.loadUrl("file:///android_asset/$assetPath")
  }
}

package com.cyriro.util

import android.webkit.WebView

object WebViewHelper {

  /** Loads a file from the app's assets, given by its path there (such as "html/index.html"). */
  fun load(webView: WebView, assetPath: String) {
    webView.loadUrl("file:///android_asset/$assetPath")
  }
}

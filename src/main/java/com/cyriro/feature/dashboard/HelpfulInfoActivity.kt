/*
 * Shows a help screen: a toolbar with a back arrow and a web view that loads a bundled HTML page.
 * It records an analytics event when the screen first appears, and other screens open it through
 * createIntent.
 */
package com.cyriro.feature.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.analytics.tracking.Analytics
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.WebViewHelper
import kotlinx.android.synthetic.main.activity_helpful_info.*

class HelpfulInfoActivity : BaseActivity() {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, HelpfulInfoActivity::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_helpful_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // savedInstanceState is null only on a fresh start, so the shown event is not counted
        // again when the activity is recreated, for example after rotation.
        if (savedInstanceState == null) {
            Analytics.trackHelpfulInfoShown()
        }

        toolbar.setTitle(R.string.helpful_information)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The path is relative, and WebViewHelper decides how it becomes a URL.
        WebViewHelper.load(webView, "html/index.html")
    }
}

/*
 * Shown after the user reports a poor exam result, it offers three ways forward: return to
 * studying, send feedback or read study help. The close button, the outside area and the
 * back-to-studying button all just back out. The feedback and study-help buttons each record an
 * analytics event, do their action and then finish the screen. finish is overridden so the screen
 * fades out.
 */
package com.cyriro.feature.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.analytics.tracking.Analytics
import com.cyriro.util.FeedbackManager
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import kotlinx.android.synthetic.main.activity_pass_failure.*

class PassFailureActivity : BaseActivity() {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, PassFailureActivity::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_pass_failure, container, false)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.do_nothing, R.anim.fade_out)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        closeArea.setOnClickListener {
            onBackPressed()
        }
        buttonClose.setOnClickListener {
            onBackPressed()
        }
        buttonBackToStudying.setOnClickListener {
            onBackPressed()
        }
        buttonDropUsALine.setOnClickListener {
            Analytics.trackDropUsALineTapped()
            FeedbackManager.submit()

            finish()
        }
        buttonHelpfulStudyInformation.setOnClickListener {
            Analytics.trackHelpfulStudyInfoTapped()
            // Unlike the pass prompt, this starts the help screen directly with startActivity
            // rather than through IntentLauncher.
            startActivity(HelpfulInfoActivity.createIntent(this))

            finish()
        }
    }
}

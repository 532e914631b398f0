/*
 * Asks the user whether they passed the exam and acts on the answer. A pass opens the success
 * screen and a poor result opens the failure screen. An unsure answer schedules a reminder and
 * opens nothing. Each answer records its own analytics event and then finishes this screen. The
 * close button and the area around the card back out without recording anything.
 */
package com.cyriro.feature.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.App
import com.cyriro.analytics.tracking.Analytics
import com.cyriro.navigation.BaseActivity
import com.cyriro.reminder.ReminderScheduler
import com.cyriro.series7.R
import com.cyriro.util.IntentLauncher
import kotlinx.android.synthetic.main.activity_pass_exam.*
import java.util.concurrent.TimeUnit

class PassExamActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, PassExamActivity::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_pass_exam, container, false)
    }

    override fun finish() {
        super.finish()
        // This swaps in a fade-out in place of the default exit animation, and it has to run right
        // after super.finish() to affect this transition.
        overridePendingTransition(R.anim.do_nothing, R.anim.fade_out)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        buttonClose.setOnClickListener {
            onBackPressed()
        }
        closeArea.setOnClickListener {
            onBackPressed()
        }

        buttonNotGreat.setOnClickListener {
            Analytics.trackNotGreatTapped()
            // The next screen is launched first and this one is finished after, so going back from
            // the result screen does not return to this question.
            IntentLauncher.launch(this, PassFailureActivity.createIntent(this))

            finish()
        }
        buttonPassed.setOnClickListener {
            Analytics.trackPassedTapped()
            IntentLauncher.launch(this, PassSuccessActivity.createIntent(this))

            finish()
        }
        buttonNotSure.setOnClickListener {
            Analytics.trackNotSureTapped()
            // Ask again after the configured number of days
            val reminderDelayMs = App.instance.component()
                .reminderDays()
                .toLong()
                .let(TimeUnit.DAYS::toMillis)
            // reminderDays is turned from whole days into milliseconds, so 3 days gives a delay of
            // 259,200,000 ms.
            ReminderScheduler.schedule(reminderDelayMs)

            finish()
        }
    }
}

/*
 * Runs the settings screen: reminder frequency, progress reset and the installed content version.
 * Opening it clears the settings highlight and posts a SettingsChangedEvent. The frequency is
 * picked in ReminderFrequencyActivity under request code 1; onActivityResult stores it, relabels
 * the row, reschedules the question-of-the-day alarm and posts another SettingsChangedEvent.
 */
package com.cyriro.feature.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.cyriro.cache.MetadataRepository
import com.cyriro.cache.ProgressRepository
import com.cyriro.cache.ReminderFrequencies
import com.cyriro.content.ContentServer
import com.cyriro.event.SettingsChangedEvent
import com.cyriro.event.StatsChangedEvent
import com.cyriro.feature.version.RemoteContentUpdateActivity
import com.cyriro.navigation.BaseActivity
import com.cyriro.reminder.ReminderScheduler
import com.cyriro.series7.R
import com.cyriro.util.EventBus
import com.cyriro.util.back
import com.cyriro.util.bind
import kotlinx.android.synthetic.main.activity_settings.*
import timber.log.Timber

class SettingsActivity : BaseActivity() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.activity_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar.back(this, R.string.nav_settings)

        // The highlight is cleared before the event is posted, so subscribers reading settings see
        // it off.
        settings().setSettingsHighlighted(false)
        EventBus.post(SettingsChangedEvent())

        showReminderFrequency()
        rootReminderFrequency.setOnClickListener {
            startActivityForResult(ReminderFrequencyActivity.createIntent(this, settings().reminderFrequency), 1)
        }

        buttonResetProgress.setOnClickListener {
            MaterialDialog.Builder(this)
                    .content(R.string.reset_progress_confirm)
                    .positiveText(R.string.yes)
                    .onPositive { _, _ ->
                        ProgressRepository.reset()
                        // Only the Yes button resets progress; the event then tells subscribers
                        // the stats changed.
                        EventBus.post(StatsChangedEvent())
                    }
                    .negativeText(R.string.cancel)
                    .show()
        }

        // The version row gets its text and click only once metadata arrives; an error is only
        // logged, leaving the row as laid out.
        MetadataRepository.getExamMetadata().bind(this).subscribe({
            val installed = it.version()
            textContentVersion.text = getString(R.string.content_version_current_fmt, RemoteContentUpdateActivity.name(installed))
            textContentVersion.setOnClickListener {
                // When ContentServer knows no latest version, the installed one is passed as
                // latest too.
                startActivity(RemoteContentUpdateActivity.createIntent(this, installed, ContentServer.latestVersion ?: installed))
            }
        }, { Timber.e(it) })
    }

    private fun showReminderFrequency() {
        textReminderFrequency.text = ReminderFrequencies.getLabel(this, settings().reminderFrequency)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // A missing extra keeps the current frequency.
            settings().reminderFrequency = data.getIntExtra("reminder_frequency", settings().reminderFrequency)
            showReminderFrequency()
            // Must come after the store above, because scheduleQotd reads reminderFrequency from
            // settings to pick the interval.
            ReminderScheduler.scheduleQotd(prefs())
            EventBus.post(SettingsChangedEvent())
        }
    }
}

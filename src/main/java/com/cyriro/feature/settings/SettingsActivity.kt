package com.cyriro.feature.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.cache.ReminderFrequencies
import com.cyriro.event.SettingsChangedEvent
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.EventBus
import com.cyriro.util.back
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BaseActivity() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.activity_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar.back(this, R.string.nav_settings)

        // Opening settings clears the drawer's settings indicator.
        settings().setSettingsHighlighted(false)
        EventBus.post(SettingsChangedEvent())

        showReminderFrequency()
        rootReminderFrequency.setOnClickListener {
            startActivityForResult(ReminderFrequencyActivity.createIntent(this, settings().reminderFrequency), 1)
        }
    }

    private fun showReminderFrequency() {
        textReminderFrequency.text = ReminderFrequencies.getLabel(this, settings().reminderFrequency)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            settings().reminderFrequency = data.getIntExtra("reminder_frequency", settings().reminderFrequency)
            showReminderFrequency()
            EventBus.post(SettingsChangedEvent())
        }
    }
}

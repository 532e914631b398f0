/*
 * Shows a list of reminder frequencies and returns the one the user picks. The caller passes the
 * current value as the "reminder_frequency" extra, which seeds FrequencyAdapter. The adapter's
 * callback puts the chosen value back under the same key and finishes with RESULT_OK. The close
 * icon calls onBackPressed, and this class sets no result on that path.
 */
package com.cyriro.feature.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.ui.SpacingItemDecoration
import kotlinx.android.synthetic.main.activity_reminder_frequency.*

class ReminderFrequencyActivity : BaseActivity() {

    companion object {

        fun createIntent(context: Context, frequency: Int): Intent {
            val intent = Intent(context, ReminderFrequencyActivity::class.java)
            intent.putExtra("reminder_frequency", frequency)
            return intent
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_reminder_frequency, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar.setTitle(R.string.reminder_frequency)
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // A missing extra falls back to 0.
        val frequency = intent.getIntExtra("reminder_frequency", 0)
        val adapter = FrequencyAdapter(frequency) {
            // A fresh result intent carries only the chosen value, under the same key the caller
            // used.
            val intent = Intent()
            intent.putExtra("reminder_frequency", it)
            setResult(RESULT_OK, intent)
            finish()
        }
        list.layoutManager = LinearLayoutManager(this)
        list.addItemDecoration(SpacingItemDecoration(this))
        list.isNestedScrollingEnabled = false
        list.adapter = adapter
    }
}

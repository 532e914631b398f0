/*
 * Lets the user enter a new email address twice and, from the toolbar's save action, sends it to
 * the account through AccountUpdater. onViewCreated wires up the toolbar, and a save tap runs
 * submitForm, which checks both fields and connectivity before any request is made. On success the
 * activity posts a ProfileChangedEvent, returns RESULT_OK and closes. On failure it logs the error
 * and stays open so the user can try again.
 */
package com.cyriro.feature.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.cyriro.data.AccountUpdater
import com.cyriro.util.bind
import com.cyriro.event.ProfileChangedEvent
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.ConnectivityHelper
import com.cyriro.util.EventBus
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_change_email.*
import timber.log.Timber

class ChangeEmailActivity : BaseActivity() {

    companion object {

        /**
         * Builds a plain intent with no extras; the caller gets RESULT_OK back only after a
         * successful update.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ChangeEmailActivity::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_change_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar.setTitle(R.string.change_email)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        toolbar.inflateMenu(R.menu.save)
        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                // Only the save item is consumed; returning false for any other id leaves it to
                // other handlers.
                when (menuItem.itemId) {
                    R.id.action_save -> {
                        submitForm()
                    }
                    else -> return false
                }
                return true
            }
        })
    }

    private fun submitForm() {
        val emptyMessage = getString(R.string.required_field)
        // All three checks below run even after one fails, so every problem is reported at once,
        // and isValid only decides whether the request is sent.
        var isValid = true
        // email
        if (textNewEmail.editText!!.text.isNullOrEmpty()) {
            textNewEmail.error = emptyMessage
            isValid = false
        } else {
            textNewEmail.error = null
        }
        // match
        if (textNewEmail.editText!!.text.toString() != textConfirmNewEmail.editText!!.text.toString()) {
            toast("Email addresses do not match")
            isValid = false
        }
        // no internet
        if (!ConnectivityHelper.hasInternet(this)) {
            toast(getString(R.string.no_internet_error))
            isValid = false
        }

        if (isValid) {
            val email = textNewEmail.editText!!.text.toString().toLowerCase()
            AccountUpdater.updateEmail(account(), email).bind(this)
                    .subscribe(object : Action {
                        override fun run() {
                            // Posted on the shared EventBus so subscribers to ProfileChangedEvent
                            // learn that the profile changed, before the screen closes.
                            EventBus.post(ProfileChangedEvent())
                            toast("Email updated")
                            setResult(RESULT_OK)
                            finish()
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            // The error is only logged and shown as a toast; the typed addresses
                            // stay in the form for another attempt.
                            Timber.e(throwable)
                            toast("Unable to change email")
                        }
                    })
        }
    }
}

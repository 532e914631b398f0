/*
 * Collects the current password and a new one entered twice, and on the toolbar's save action
 * sends them through AccountUpdater.updatePassword. The save handler hides the keyboard, checks
 * the fields in order, checks connectivity, then shows a progress dialog that both outcomes
 * dismiss. Success returns RESULT_OK and closes the screen, while failure logs the error and keeps
 * the form open. linkifyHelpText separately turns part of the help text into a tappable span that
 * submits feedback.
 */
package com.cyriro.feature.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.commit451.teleprinter.Teleprinter
import com.cyriro.data.AccountUpdater
import com.cyriro.util.bind
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.ui.ClickSpan
import com.cyriro.ui.DialogHelper
import com.cyriro.util.ConnectivityHelper
import com.cyriro.util.FeedbackManager
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_change_password.*
import timber.log.Timber

class ChangePasswordActivity : BaseActivity() {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, ChangePasswordActivity::class.java)
        }
    }

    /**
     * Created in onViewCreated, so it must not be used before the view exists; the save handler
     * uses it to hide the keyboard.
     */
    private lateinit var teleprinter: Teleprinter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        teleprinter = Teleprinter(this)

        toolbar.setTitle(R.string.change_password)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        toolbar.inflateMenu(R.menu.save)
        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_save -> {
                        // The keyboard is hidden on every save tap, whether or not validation
                        // passes.
                        teleprinter.hideKeyboard()
                        val emptyMessage = getString(R.string.required_field)
                        var isValid = true
                        // current password
                        if (textCurrentPassword.editText!!.text.isNullOrEmpty()) {
                            textCurrentPassword.error = emptyMessage
                            isValid = false
                        } else {
                            textCurrentPassword.error = null
                        }

                        // The empty checks are chained: a field is checked and marked only when
                        // the fields above it passed, so an empty current password leaves the
                        // new-password error states as they were.
                        if (isValid) {
                            // new password
                            if (textNewPassword.editText!!.text.isNullOrEmpty()) {
                                textNewPassword.error = emptyMessage
                                isValid = false
                            } else {
                                textNewPassword.error = null
                            }
                        }

                        if (isValid) {
                            // confirm new password
                            if (textConfirmNewPassword.editText!!.text.isNullOrEmpty()) {
                                textConfirmNewPassword.error = emptyMessage
                                isValid = false
                            } else {
                                textConfirmNewPassword.error = null
                            }
                        }
                        // match
                        if (textNewPassword.editText!!.text.toString() != textConfirmNewPassword.editText!!.text.toString()) {
                            // This match check and the connectivity check below run regardless of
                            // the empty checks, so two empty new-password fields compare equal and
                            // pass this check.
                            toast("Passwords do not match")
                            isValid = false
                        }
                        // no internet
                        if (!ConnectivityHelper.hasInternet(this@ChangePasswordActivity)) {
                            toast(getString(R.string.no_internet_error))
                            isValid = false
                        }

                        if (isValid) {
                            // The dialog handle is captured by both callbacks so whichever one
                            // runs can dismiss it.
                            val dialog = DialogHelper.show(this@ChangePasswordActivity)
                            val currentPassword = textCurrentPassword.editText!!.text.toString()
                            val newPassword = textNewPassword.editText!!.text.toString()


                            // Only the current and new passwords are sent; the confirm field is
                            // used just for the local match check.
                            AccountUpdater.updatePassword(account(), currentPassword, newPassword).bind(this@ChangePasswordActivity)
                                    .subscribe(object : Action {
                                        override fun run() {
                                            dialog.dismiss()
                                            toast(getString(R.string.password_updated))
                                            setResult(RESULT_OK)
                                            finish()
                                        }
                                    }, object : Consumer<Throwable> {
                                        override fun accept(throwable: Throwable) {
                                            Timber.e(throwable)
                                            // The typed passwords stay in place after a failure,
                                            // so the user can correct them and resubmit.
                                            dialog.dismiss()
                                            toast(getString(R.string.change_password_error))
                                        }
                                    })
                        }
                    }
                    else -> return false
                }
                return true
            }
        })

        // Runs once per view creation, after the toolbar is set up.
        linkifyHelpText()
    }

    private fun linkifyHelpText() {
        val currentText = textPasswordHelp.text
        val clickableText = resources.getString(R.string.password_help_tappable)
        // indexOf finds the first occurrence of the tappable string, so the help text must contain
        // it. For example, help text 'Forgot it? Contact us' with tappable text 'Contact us' gives
        // start 11 and end 21.
        val clickableTextStart = currentText.indexOf(clickableText)
        val clickableTextEnd = clickableTextStart + clickableText.length
        // Tapping the span sends feedback to support.
        val span = ClickSpan { FeedbackManager.submit() }
        // The builder copies the current text so a span can be set on it; SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge out of the span.
        val spannable = SpannableStringBuilder().append(currentText).apply {
            setSpan(span, clickableTextStart, clickableTextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textPasswordHelp.apply {
            text = spannable
            // LinkMovementMethod routes taps on the view to the ClickSpan; without it the span
            // would not react to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}

/*
 * Collects an email and password and validates them locally. It then calls the account server and,
 * on success, stores the returned account in the session. The reason extra is only logged. A
 * progress dialog covers the request and is dismissed on both success and failure.
 */
package com.cyriro.feature.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.account.AccountServer
import com.cyriro.core.SessionManager
import com.cyriro.feature.dashboard.DashboardActivity
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.ui.DialogHelper
import com.cyriro.util.ConnectivityHelper
import com.cyriro.util.bind
import kotlinx.android.synthetic.main.activity_auth.*
import timber.log.Timber

/** Signs in with email and password; an email the server does not know creates an account. */
class AuthActivity : BaseActivity() {

  companion object {
    fun createIntent(context: Context, reason: String): Intent =
        Intent(context, AuthActivity::class.java).putExtra("reason", reason)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.activity_auth, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    Timber.d("Sign-in opened: %s", intent.getStringExtra("reason"))
    toolbar.setTitle(R.string.sign_in_title)
    toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
    toolbar.setNavigationOnClickListener { onBackPressed() }
    buttonSignIn.setOnClickListener { signIn() }
  }

  private fun signIn() {
    // Trims and lower-cases the email so that case and stray spaces do not matter; the password is
    // taken exactly as typed.
    val email = inputEmail.editText!!.text.toString().trim().toLowerCase()
    val password = inputPassword.editText!!.text.toString()
    // Both fields get their error set before the method returns, so an empty email and an empty
    // password are flagged together.
    inputEmail.error = if (email.isEmpty()) getString(R.string.required_field) else null
    inputPassword.error = if (password.isEmpty()) getString(R.string.required_field) else null
    // The connectivity check runs even when a field is empty, so the toast can appear alongside
    // the field errors.
    val online = ConnectivityHelper.hasInternet(this)
    if (!online) toast(getString(R.string.no_internet_error))
    if (inputEmail.error != null || inputPassword.error != null || !online) return

    val dialog = DialogHelper.show(this)
    AccountServer.signIn(email, password)
        .bind(this)
        .subscribe({ account ->
          dialog.dismiss()
          // save posts AccountChangedEvent, so listening screens hear of the new account before
          // this one closes.
          SessionManager.save(account)
          // Opened after logout this screen is the only one left: go on to the dashboard.
          if (isTaskRoot) startActivity(DashboardActivity.createIntent(this))
          finish()
        }, {
          dialog.dismiss()
          Timber.e(it, "Sign-in failed")
          toast(getString(R.string.sign_in_error))
        })
  }
}

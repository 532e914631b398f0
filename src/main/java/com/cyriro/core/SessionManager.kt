/*
 * Keeps the signed-in account in the default shared preferences and posts AccountChangedEvent
 * whenever it changes. The account is rebuilt on every read, so each caller gets a new object, and
 * a stored email is what marks someone as signed in.
 */
package com.cyriro.core

import android.preference.PreferenceManager
import com.cyriro.App
import com.cyriro.account.AccountServer
import com.cyriro.cache.LoginAccount
import com.cyriro.event.AccountChangedEvent
import com.cyriro.util.EventBus
import io.reactivex.Completable
import java.util.Date

object SessionManager {

  private val prefs get() = PreferenceManager.getDefaultSharedPreferences(App.instance)

  val account: LoginAccount?
    get() {
      val email = prefs.getString("account_email", null) ?: return null
      // -1 means no expiry, which matches what save writes for a null date.
      val expires = prefs.getLong("account_expires", -1)
      return LoginAccount(email, prefs.getString("account_avatar", null),
          LoginAccount.AccountType.EMAIL, if (expires >= 0) Date(expires) else null)
    }

  fun save(account: LoginAccount) {
    prefs.edit()
        .putString("account_email", account.email)
        .putString("account_avatar", account.avatar)
        .putLong("account_expires", account.expirationDate()?.time ?: -1)
        .apply()
    EventBus.post(AccountChangedEvent())
  }

  /** Signs out; the dashboard then offers to create an account again. */
  fun logout(): Completable = AccountServer.logout().doOnComplete {
    // Runs only after the server logout completes; on error the local state stays signed in.
    prefs.edit().remove("account_email").remove("account_avatar").remove("account_expires").apply()
    App.instance.settings().setShowCreateAccountCard(true)
    EventBus.post(AccountChangedEvent())
  }
}

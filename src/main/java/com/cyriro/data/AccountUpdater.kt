/*
 * Sends email and password changes to the account server. Only an email change also updates the
 * stored session, copying the other fields from the given account.
 */
package com.cyriro.data

import com.cyriro.account.AccountServer
import com.cyriro.cache.LoginAccount
import com.cyriro.core.SessionManager
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

object AccountUpdater {

  /** On success the session keeps the new email (saved on the main thread: it tells the screens). */
  fun updateEmail(user: LoginAccount, email: String): Completable =
      AccountServer.updateEmail(user, email)
          .observeOn(AndroidSchedulers.mainThread())
          .doOnComplete {
            SessionManager.save(LoginAccount(email, user.avatar, user.accountType(), user.expirationDate()))
          }

  /**
   * Returns the server call unchanged, because the session stores no password and so there is
   * nothing local to save.
   */
  fun updatePassword(user: LoginAccount, current: String, new: String): Completable =
      AccountServer.updatePassword(user, current, new)
}

/*
 * Groups two separate helpers: save flushes the intro flag synchronously, and Photos keeps the
 * session's avatar in step with the server after an upload or a delete.
 */
package com.cyriro.cache

import android.preference.PreferenceManager
import com.cyriro.App
import com.cyriro.account.AccountServer
import com.cyriro.core.SessionManager
import com.cyriro.util.SharedPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.File

object IntroState {

  /**
   * Writes the intro choice to disk now (SharedPrefs applies in the background): the card must not
   * come back if the app is killed right after it was handled.
   */
  fun save(prefs: SharedPrefs) {
    // The value copied is whatever prefs reports at call time, so the in-memory choice must
    // already be set on prefs before this runs.
    PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
        .putBoolean("show_intro", prefs.shouldShowIntro())
        .commit()
  }

  val photos = Photos

  object Photos {

    /**
     * Nothing happens until subscribed. The session is saved with the avatar the server returns,
     * on the main thread, and the result is then reduced to completion or error.
     */
    fun upload(account: LoginAccount, file: File) = AccountServer.uploadAvatar(account, file)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess { SessionManager.save(withAvatar(account, it)) }
        .ignoreElement()

    /** Clears the photo from the session at once (on the main thread) and on the server in the background. */
    fun delete(account: LoginAccount) {
      // An account without an email is not written to the session. The server delete is still
      // started, and a failure is only logged.
      if (account.email != null) SessionManager.save(withAvatar(account, null))
      AccountServer.deleteAvatar(account)
          .subscribeOn(Schedulers.io())
          .subscribe({ }, { Timber.e(it, "Failed to delete the profile photo") })
    }

    private fun withAvatar(account: LoginAccount, avatar: String?) =
        LoginAccount(account.email, avatar, account.accountType(), account.expirationDate())
  }
}

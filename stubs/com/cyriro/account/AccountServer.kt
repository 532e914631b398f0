// Stand-in for the sign-in/account server: it keeps each account's password in memory
// (email -> password) and makes the checks the server would make. Nothing is sent anywhere; the
// accounts last as long as the process.
package com.cyriro.account

import androidx.annotation.VisibleForTesting
import com.cyriro.cache.LoginAccount
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File

object AccountServer {

  private val passwords = HashMap<String, String>()

  /** Signs in; an email the server does not know yet is registered with the given password. */
  fun signIn(email: String, password: String): Single<LoginAccount> = Single.fromCallable {
    synchronized(passwords) {
      val known = passwords[email]
      if (known == null) {
        passwords[email] = password
      } else if (known != password) {
        throw IllegalArgumentException("Wrong email or password")
      }
    }
    LoginAccount(email, null, LoginAccount.AccountType.EMAIL)
  }

  fun updateEmail(account: LoginAccount, newEmail: String): Completable = Completable.fromAction {
    synchronized(passwords) {
      val email = signedInEmail(account)
      if (newEmail != email && passwords.containsKey(newEmail)) {
        throw IllegalArgumentException("Email already in use")
      }
      val password = passwords.remove(email)!!
      passwords[newEmail] = password
    }
  }

  fun updatePassword(account: LoginAccount, current: String, new: String): Completable =
      Completable.fromAction {
        synchronized(passwords) {
          val email = signedInEmail(account)
          if (passwords[email] != current) {
            throw IllegalArgumentException("Wrong current password")
          }
          passwords[email] = new
        }
      }

  /** Stores the photo and answers its address. */
  fun uploadAvatar(account: LoginAccount, file: File): Single<String> = Single.fromCallable {
    requireNotNull(account.email) { "Not signed in" }
    if (!file.isFile) throw IllegalArgumentException("No such file: $file")
    file.toURI().toString()
  }

  fun deleteAvatar(account: LoginAccount): Completable = Completable.fromAction {
    requireNotNull(account.email) { "Not signed in" }
  }

  fun logout(): Completable = Completable.complete()

  @VisibleForTesting
  fun reset() {
    synchronized(passwords) { passwords.clear() }
  }

  private fun signedInEmail(account: LoginAccount): String {
    val email = requireNotNull(account.email) { "Not signed in" }
    if (!passwords.containsKey(email)) throw IllegalStateException("Unknown account: $email")
    return email
  }
}

// Stand-in for the account server: passwords are kept in memory for the process's life.
package com.cyriro.account

import com.cyriro.cache.LoginAccount
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File

object AccountServer {

  private val passwords = HashMap<String, String>()

  /** Signs in; an email the server does not know yet is registered with the given password. */
  fun signIn(email: String, password: String): Single<LoginAccount> = Single.fromCallable {
    synchronized(passwords) {
      require(passwords.getOrPut(email) { password } == password) { "Wrong email or password" }
    }
    LoginAccount(email, null, LoginAccount.AccountType.EMAIL)
  }

  fun updateEmail(account: LoginAccount, newEmail: String) = Completable.fromAction {
    synchronized(passwords) {
      val email = signedInEmail(account)
      require(newEmail == email || newEmail !in passwords) { "Email already in use" }
      passwords[newEmail] = passwords.remove(email)!!
    }
  }

  fun updatePassword(account: LoginAccount, current: String, new: String) = Completable.fromAction {
    synchronized(passwords) {
      val email = signedInEmail(account)
      require(passwords[email] == current) { "Wrong current password" }
      passwords[email] = new
    }
  }

  fun uploadAvatar(account: LoginAccount, file: File): Single<String> = Single.fromCallable {
    requireNotNull(account.email) { "Not signed in" }
    require(file.isFile) { "No such file: $file" }
    file.toURI().toString()
  }

  fun deleteAvatar(account: LoginAccount) = Completable.fromAction {
    requireNotNull(account.email) { "Not signed in" }
  }

  fun logout(): Completable = Completable.complete()

  private fun signedInEmail(account: LoginAccount): String {
    val email = requireNotNull(account.email) { "Not signed in" }
    check(email in passwords) { "Unknown account: $email" }
    return email
  }
}

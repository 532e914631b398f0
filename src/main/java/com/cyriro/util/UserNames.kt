/*
 * Turns an account's email into a display name; NONE accounts never get one, and an email that
 * starts with '@' also gives null.
 */
package com.cyriro.util

import com.cyriro.cache.LoginAccount

object UserNames {

  /** The part of the account's email before the '@', or null when there is no email. */
  fun displayName(account: LoginAccount): String? {
    if (account.accountType() == LoginAccount.AccountType.NONE) return null
    return account.email?.substringBefore('@')?.takeIf { it.isNotEmpty() }
  }
}

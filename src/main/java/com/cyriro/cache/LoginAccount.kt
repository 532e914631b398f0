/*
 * Holds a mutable email and avatar, a fixed type and an optional expiry. The session, photo and
 * email code build new copies instead of changing one.
 */
package com.cyriro.cache

import java.util.Date

/** A signed-in account; a NONE account stands for the guest while nobody is signed in. */
class LoginAccount(
    var email: String?,
    var avatar: String?,
    private val type: AccountType,
    private val expiresAt: Date? = null) {

  enum class AccountType(private val label: String) {
    NONE("Guest"),
    EMAIL("Email");

    fun displayName() = label
  }

  fun accountType() = type

  fun expirationDate() = expiresAt
}

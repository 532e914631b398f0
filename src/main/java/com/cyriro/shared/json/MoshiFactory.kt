package com.cyriro.shared.json

import com.squareup.moshi.Moshi

/**
 * Builds a fresh Moshi with no custom adapters on every call.
 */
object MoshiFactory {
  fun create(): Moshi = Moshi.Builder().build()
}

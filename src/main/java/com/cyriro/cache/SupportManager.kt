/*
 * One shared SupportManager hands out the content server's support info. SupportInfo carries the
 * bullets, the end date, whether it can be dismissed, and the two links the kill-switch click
 * listeners open.
 */
package com.cyriro.cache

import com.cyriro.content.ContentServer
import java.util.Date

class SupportManager {

  companion object {
    val instance = SupportManager()
  }

  class SupportInfo(
      private val dismissible: Boolean,
      private val bullets: List<String>,
      private val supportEndsAt: Date,
      val downloadUrl: String,
      val findOutMoreUrl: String) {
    fun isDismissible() = dismissible
    fun bullets() = bullets
    fun supportEndsAt() = supportEndsAt
  }

  fun info() = ContentServer.supportInfo
}

/*
 * Event classes posted through EventBus. Most carry no data and only signal that something
 * changed.
 */
package com.cyriro.event

import com.cyriro.model.ContentVersion

class SettingsChangedEvent
class UnreadCountChangedEvent(val count: Int)
class AccountChangedEvent
class ProfileChangedEvent
class PlanChangedEvent
class PurchaseEvent
class UnlockEvent
class StatsChangedEvent
class QotdAnsweredEvent

/** Sticky: a newer content version than the bundled one is on the content server. */
class VersionCheckEvent(private val current: ContentVersion, private val latest: ContentVersion) {
  /**
   * Set by MetadataRepository.checkForNewerVersion: current is the bundled version and latest is
   * the server's.
   */
  fun currentVersion() = current
  fun latestVersion() = latest
}

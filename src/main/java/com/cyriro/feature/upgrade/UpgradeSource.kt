package com.cyriro.feature.upgrade

/** Where an upgrade offer was opened from. */
enum class UpgradeSource {
  /** The plan status on the profile screen. */
  UPGRADE
}

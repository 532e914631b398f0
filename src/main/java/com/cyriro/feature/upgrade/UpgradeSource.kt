package com.cyriro.feature.upgrade

/** Where an upgrade offer was opened from: UPGRADE is the profile's plan status. */
enum class UpgradeSource { UPGRADE }

package com.cyriro.feature.upgrade

/**
 * Where an upgrade was asked for; UpgradeDialog only logs it.
 */
enum class UpgradeSource { UPGRADE }

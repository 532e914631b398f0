/*
 * Maps each plan to the upgrade offered from it, with string resources for the dialog's title and
 * description.
 */
package com.cyriro.feature.upgrade

import androidx.annotation.StringRes
import com.cyriro.plan.PlanType
import com.cyriro.series7.R

/** What a plan offers over the one below it, in PlanType's order from CLASSIC. */
enum class UpgradeItem(@StringRes val title: Int, @StringRes val description: Int) {
  CLASSIC(R.string.classic, R.string.upgrade_classic_description),
  SUBSCRIPTION(R.string.subscription, R.string.upgrade_subscription_description),
  ULTIMATE(R.string.ultimate, R.string.upgrade_ultimate_description);

  override fun toString() = name.toLowerCase()

  companion object {
    /** The next plan up from the given one; ULTIMATE has none above it and offers itself. */
    fun forPlan(plan: PlanType) = values()[minOf(plan.ordinal, ULTIMATE.ordinal)]
  }
}

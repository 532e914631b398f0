// Stand-in for the billing service: the app has no store here, so every user is on the FREE plan
// with no subscription. Only a test's own call to setPlan gives another plan.
package com.cyriro.util

import android.content.Context
import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.cyriro.cache.LoginAccount
import com.cyriro.cache.Subscription
import com.cyriro.event.PlanChangedEvent
import com.cyriro.feature.dashboard.UnlockMoreActivity
import com.cyriro.plan.PlanType

object PlanManager {

  private var plan = PlanType.FREE
  private var subscription: Subscription? = null

  fun planType() = plan

  fun subscription() = subscription

  /** The store's upgrade screen: here, the list of what an upgrade unlocks. */
  fun upgradeIntent(context: Context, user: LoginAccount): Intent =
      UnlockMoreActivity.createIntent(context)

  fun isUpgradeable(user: LoginAccount) = plan != PlanType.ULTIMATE

  @VisibleForTesting
  fun setPlan(plan: PlanType, subscription: Subscription? = null) {
    this.plan = plan
    this.subscription = subscription
    EventBus.post(PlanChangedEvent())
  }
}

// Stand-in for the billing service: every user is on the FREE plan unless a test calls setPlan.
package com.cyriro.util

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.cyriro.cache.LoginAccount
import com.cyriro.cache.Subscription
import com.cyriro.event.PlanChangedEvent
import com.cyriro.event.PurchaseEvent
import com.cyriro.event.UnlockEvent
import com.cyriro.feature.dashboard.UnlockMoreActivity
import com.cyriro.plan.PlanType

object PlanManager {

  private var plan = PlanType.FREE
  private var subscription: Subscription? = null

  fun planType() = plan

  fun subscription() = subscription

  /** The store's upgrade screen: here, the list of what an upgrade unlocks. */
  fun upgradeIntent(context: Context, user: LoginAccount) = UnlockMoreActivity.createIntent(context)

  fun isUpgradeable(user: LoginAccount) = plan != PlanType.ULTIMATE

  /** For tests only: a store purchase (with a subscription) or an unlocked plan (without one). */
  @VisibleForTesting
  fun setPlan(plan: PlanType, subscription: Subscription? = null) {
    this.plan = plan
    this.subscription = subscription
    EventBus.post(PlanChangedEvent())
    if (plan != PlanType.FREE) EventBus.post(if (subscription != null) PurchaseEvent() else UnlockEvent())
  }
}

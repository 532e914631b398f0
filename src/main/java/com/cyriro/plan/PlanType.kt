/*
 * Plans from lowest to highest; UpgradeItem.forPlan depends on this order.
 */
package com.cyriro.plan

enum class PlanType { FREE, CLASSIC, SUBSCRIPTION, ULTIMATE }

/*
 * Holds a subscription's expiry, which may be null, and whether it renews.
 */
package com.cyriro.cache

import java.util.Date

class Subscription(val expiresAt: Date?, val isRenewing: Boolean)

package com.cyriro.cache

import java.util.Date

/** A store subscription: when it ends and whether it renews then. */
class Subscription(val expiresAt: Date?, val isRenewing: Boolean)

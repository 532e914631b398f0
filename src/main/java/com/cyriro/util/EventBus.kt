/*
 * Forwards each call to greenrobot's default bus, fetching the bus again every time so a replaced
 * default instance takes effect at once.
 */
package com.cyriro.util

/** The app's event bus: greenrobot's default bus, safe to register or unregister twice. */
object EventBus {

  private val bus get() = org.greenrobot.eventbus.EventBus.getDefault()

  fun register(subscriber: Any) {
    if (!bus.isRegistered(subscriber)) bus.register(subscriber)
  }

  fun unregister(subscriber: Any) {
    if (bus.isRegistered(subscriber)) bus.unregister(subscriber)
  }

  fun post(event: Any) = bus.post(event)

  fun postSticky(event: Any) = bus.postSticky(event)
}

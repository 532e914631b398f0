package com.cyriro.service

/**
 * Holds a two-value status of whether a tutor is available.
 */
object TutorAvailability {
  enum class Status { AVAILABLE, UNAVAILABLE }
}

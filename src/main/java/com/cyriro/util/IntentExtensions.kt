package com.cyriro.util

import android.content.Intent

/** Starts the target as the only screen of a new task. */
fun Intent.clearTop(): Intent = addFlags(
    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

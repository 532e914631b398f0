package com.cyriro.util

import android.content.Context
import java.io.File

/** Where the question images are kept on the device. */
object ImageDirectory {
  operator fun get(context: Context) = File(context.filesDir, "images")
}

/*
 * Names the images folder inside the app's private files directory but does not create it.
 */
package com.cyriro.util

import android.content.Context
import java.io.File

object ImageDirectory {
  operator fun get(context: Context) = File(context.filesDir, "images")
}

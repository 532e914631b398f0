/*
 * Copies each entry listed under an asset folder into a directory, creating the directory first
 * and overwriting files with the same name; a null listing copies nothing.
 */
package com.cyriro.util

import android.content.res.AssetManager
import java.io.File

object AssetCopier {

  fun copy(assets: AssetManager, folder: String, directory: String) {
    val target = File(directory).apply { mkdirs() }
    for (name in assets.list(folder).orEmpty()) {
      assets.open("$folder/$name").use { input ->
        File(target, name).outputStream().use { input.copyTo(it) }
      }
    }
  }
}

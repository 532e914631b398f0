package com.cyriro.util

import android.content.res.AssetManager
import java.io.File

object AssetCopier {

  /** Copies every file of the asset folder into the directory, keeping the names. */
  fun copy(assets: AssetManager, folder: String, directory: String) {
    val target = File(directory)
    target.mkdirs()
    for (name in assets.list(folder).orEmpty()) {
      assets.open("$folder/$name").use { input ->
        File(target, name).outputStream().use { input.copyTo(it) }
      }
    }
  }
}

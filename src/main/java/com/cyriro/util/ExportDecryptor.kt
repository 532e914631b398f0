package com.cyriro.util

/**
 * The bundled export ships as plain JSON (R.bool.decrypt_export is false), so there is nothing to
 * decode here; a scrambled export is not supported.
 */
object ExportDecryptor {
  fun decrypt(text: String): String =
      throw UnsupportedOperationException("Scrambled exports are not supported")
}

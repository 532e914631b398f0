/*
 * Rejects every input: decrypt never returns a value and always throws
 * UnsupportedOperationException.
 */
package com.cyriro.util

/** The bundled export is plain JSON (R.bool.decrypt_export is false): scrambled ones are not supported. */
object ExportDecryptor {
  fun decrypt(text: String): String =
      throw UnsupportedOperationException("Scrambled exports are not supported")
}

// Stand-in for the Teleprinter library (com.commit451.teleprinter), written for this app.
// It holds only the member the app calls.
package com.commit451.teleprinter

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Keyboard helper for one activity. */
class Teleprinter(private val activity: Activity) {

  /** Hides the soft keyboard from the focused view, or from the window when nothing has focus. */
  fun hideKeyboard() {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val view = activity.currentFocus ?: activity.window.decorView
    imm.hideSoftInputFromWindow(view.windowToken, 0)
  }
}

// Stand-in for the Teleprinter library (com.commit451.teleprinter): only the member the app calls.
package com.commit451.teleprinter

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

class Teleprinter(private val activity: Activity) {

  fun hideKeyboard() {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow((activity.currentFocus ?: activity.window.decorView).windowToken, 0)
  }
}

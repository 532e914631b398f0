/*
 * Forwards span taps to a lambda. super keeps the link color, then underline is forced on.
 */
package com.cyriro.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** An underlined span that calls onClick when tapped (needs LinkMovementMethod on the view). */
class ClickSpan(private val onClick: () -> Unit) : ClickableSpan() {

  override fun onClick(widget: View) {
    this.onClick.invoke()
  }

  override fun updateDrawState(ds: TextPaint) {
    // Runs first so its styling is kept.
    super.updateDrawState(ds)
    ds.isUnderlineText = true
  }
}

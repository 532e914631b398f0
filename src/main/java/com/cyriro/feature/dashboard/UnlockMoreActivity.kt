/*
 * A plain screen: its layout is inflated unchanged, and the only wiring is the toolbar's back
 * navigation and its configure call. createIntent is how to start it.
 */
package com.cyriro.feature.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.back
import com.cyriro.util.configure
import kotlinx.android.synthetic.main.activity_unlock_more.*

/** What the paid plans unlock. Nothing is bought here. */
class UnlockMoreActivity : BaseActivity() {

  companion object {
    /**
     * The intent carries no extras, since the screen reads none.
     */
    fun createIntent(context: Context) = Intent(context, UnlockMoreActivity::class.java)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.activity_unlock_more, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    toolbar.back(this, R.string.unlock_more)
    toolbar.configure()
  }
}

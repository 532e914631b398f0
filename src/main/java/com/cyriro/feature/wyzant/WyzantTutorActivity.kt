/*
 * Shows a find-a-tutor screen with a back toolbar. Its button opens the tutor URL from string
 * resources through LinkOpener, which copes with devices that have no app for links.
 */
package com.cyriro.feature.wyzant

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.helper.LinkOpener
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.back
import com.cyriro.util.configure
import kotlinx.android.synthetic.main.activity_wyzant_tutor.*

class WyzantTutorActivity : BaseActivity() {

  companion object {
    fun createIntent(context: Context) = Intent(context, WyzantTutorActivity::class.java)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.activity_wyzant_tutor, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    toolbar.back(this, R.string.find_your_tutor)
    toolbar.configure()
    // If no app can open the link, only a toast appears and this screen stays.
    buttonFindTutor.setOnClickListener { LinkOpener.open(this, getString(R.string.tutor_url)) }
  }
}

package com.cyriro.feature.wyzant

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.configure
import kotlinx.android.synthetic.main.activity_wyzant_tutor.*
import timber.log.Timber

/** Finding a tutor: the button opens the tutoring site in the browser. */
class WyzantTutorActivity : BaseActivity() {

  companion object {
    fun createIntent(context: Context) = Intent(context, WyzantTutorActivity::class.java)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.activity_wyzant_tutor, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    toolbar.setTitle(R.string.find_your_tutor)
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
    toolbar.setNavigationOnClickListener { onBackPressed() }
    toolbar.configure()

    buttonFindTutor.setOnClickListener {
      try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tutor_url))))
      } catch (e: ActivityNotFoundException) {
        Timber.e(e)
        toast(getString(R.string.no_browser))
      }
    }
  }
}

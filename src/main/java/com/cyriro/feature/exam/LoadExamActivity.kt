/*
 * An in-between screen that shows a starting message and a start button. Pressing the button opens
 * unrestricted practice and finishes this screen, so going back from practice skips it.
 */
package com.cyriro.feature.exam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyriro.feature.practice.PracticeActivity
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.util.back
import kotlinx.android.synthetic.main.activity_exam.*

class LoadExamActivity : BaseActivity() {

  companion object {
    fun createIntent(context: Context) = Intent(context, LoadExamActivity::class.java)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.activity_exam, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    toolbar.back(this, R.string.practice_exam)
    textMessage.setText(R.string.practice_exam_starting)
    // The shared activity_exam layout is reused, so the start button is shown explicitly here.
    buttonStart.visibility = View.VISIBLE
    buttonStart.setOnClickListener {
      // createIntent's default leaves restricted false, so the whole bank is offered.
      startActivity(PracticeActivity.createIntent(this))
      finish()
    }
  }
}

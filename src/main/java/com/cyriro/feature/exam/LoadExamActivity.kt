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
import kotlinx.android.synthetic.main.activity_exam.*

/** The start of a practice exam: its questions are answered in practice. */
class LoadExamActivity : BaseActivity() {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, LoadExamActivity::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_exam, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar.setTitle(R.string.practice_exam)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        textMessage.setText(R.string.practice_exam_starting)
        buttonStart.visibility = View.VISIBLE
        buttonStart.setOnClickListener {
            startActivity(PracticeActivity.createIntent(this))
            finish()
        }
    }
}

/*
 * Congratulates a user who passed and, when the component supplies related apps, lists them so
 * that a tap opens each app's link. The related apps are read once in onViewCreated. An empty list
 * leaves the adapter unset and shows a fallback message instead. The feedback button records an
 * event, submits feedback and finishes the screen, and finish fades the screen out.
 */
package com.cyriro.feature.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.commit451.adapterlayout.AdapterLayout
import com.cyriro.App
import com.cyriro.analytics.tracking.Analytics
import com.cyriro.util.FeedbackManager
import com.cyriro.helper.LinkOpener
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.shared.BrandConfig
import com.cyriro.viewholder.RelatedAppViewHolder
import kotlinx.android.synthetic.main.activity_pass_success.*

class PassSuccessActivity : BaseActivity() {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, PassSuccessActivity::class.java)
        }
    }

    // This is only assigned when there are related apps, so on the empty path it stays unset and
    // must not be read.
    private lateinit var adapter: com.commit451.aloy.AloyAdapter<BrandConfig.RelatedApp, RelatedAppViewHolder>

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.do_nothing, R.anim.fade_out)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_pass_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val relatedApps = App.instance.component().relatedApps()

        buttonClose.setOnClickListener {
            onBackPressed()
        }
        buttonHowYouDid.setOnClickListener {
            Analytics.trackHowYouDidTapped()
            FeedbackManager.submit()

            finish()
        }
        if (relatedApps.isEmpty()) {
            textMessage.setText(R.string.pass_success_no_related)
        } else {
            adapter = com.commit451.aloy.AloyAdapter({ parent, _ ->
                val viewHolder = RelatedAppViewHolder.create(parent)
                viewHolder.itemView.setOnClickListener {
                    // The item is looked up when the user taps, from the holder's current
                    // position, so it always matches the app that holder is showing now.
                    val relatedApp = adapter.items[AdapterLayout.positionOf(viewHolder)]
                    // A tap on an app with no URL does nothing. A missing id only skips the
                    // analytics event, and the link still opens.
                    relatedApp.url()?.let { url ->
                        relatedApp.id()?.let { id ->
                            Analytics.trackRelatedAppTapped(id)
                        }
                        LinkOpener.open(this, url)
                    }
                }
                viewHolder
            }, { viewHolder, _, relatedApp -> viewHolder.bind(relatedApp) })
            listOtherApps.adapter = adapter
            adapter.set(relatedApps)
        }
    }
}

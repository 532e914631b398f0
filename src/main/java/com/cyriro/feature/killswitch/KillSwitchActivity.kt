/*
 * Shows a screen built from SupportManager's current info: a close button that is visible only
 * when the info is dismissible, one check-icon row per bullet string, a download button, the
 * support end date and an underlined find-out-more link. onViewCreated loads the bullet icon and
 * paddings into fields before it builds any rows, because createBulletView reads them. If there is
 * no info, the activity finishes at once. Views are looked up through findCachedView, which
 * remembers findViewById results by id.
 */
package com.cyriro.feature.killswitch

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.updateBounds

import com.cyriro.cache.SupportManager
import com.cyriro.util.DateUtils
import com.cyriro.navigation.BaseActivity
import com.cyriro.series7.R
import com.cyriro.extensions.ViewUtils

class KillSwitchActivity : BaseActivity() {

    /**
     * Created on the first findCachedView call; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private lateinit var bulletIcon: Drawable
    private var bulletDrawablePadding = 0
    private var bulletTextPadding = 0

    override fun isNavigationEnabled(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_kill_switch, container, false)
    }

    /**
     * Back is ignored when info is null or not dismissible, so such a screen cannot be left with
     * the back key.
     */
    override fun onBackPressed() {
        val info = SupportManager.instance.info()
        if (info != null && info.isDismissible())
            super.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setCompoundDrawables uses the drawable's own bounds, so they are set here; updateBounds
        // changes only right and bottom and keeps left and top.
        bulletIcon = ContextCompat.getDrawable(this, R.drawable.ic_check_blue_24dp_inset_bottom)!!
                .apply {
                    updateBounds(
                            right = resources.getDimensionPixelSize(R.dimen.kill_switch_bullet_icon_width),
                            bottom = resources.getDimensionPixelSize(R.dimen.kill_switch_bullet_icon_height))
                }
        // These paddings must be set before the bullet loop below, since createBulletView applies
        // them to each row.
        bulletDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.kill_switch_bullet_drawable_padding)
        bulletTextPadding =
                resources.getDimensionPixelSize(R.dimen.kill_switch_bullet_text_padding)

        val info = SupportManager.instance.info()
        // With no info there is nothing to show, so the activity closes without touching any
        // views.
        if (info == null) {
            finish()
        } else {
            (findCachedView(com.cyriro.R.id.killSwitchClose) as ImageView).setOnClickListener { finish() }
            (findCachedView(com.cyriro.R.id.killSwitchClose) as ImageView).visibility =
                    if (info.isDismissible()) View.VISIBLE else View.GONE

            val bullets = info.bullets()
            // Rows are appended in list order; an empty list leaves the container empty.
            for (bullet in bullets) {
                (findCachedView(com.cyriro.R.id.killSwitchBulletsContainer) as LinearLayout)
                        .addView(createBulletView(bullet))
            }

            (findCachedView(com.cyriro.R.id.killSwitchDownload) as Button).setOnClickListener(
                    DownloadClickListener(info, this))

            (findCachedView(com.cyriro.R.id.killSwitchSupportEndsAt) as TextView).text = resources.getString(
                    R.string.kill_switch_support_ends,
                    DateUtils.dateFormat().format(info.supportEndsAt()))

            (findCachedView(com.cyriro.R.id.killSwitchFindOutMore) as TextView).paintFlags =
                    (findCachedView(com.cyriro.R.id.killSwitchFindOutMore) as TextView).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            (findCachedView(com.cyriro.R.id.killSwitchFindOutMore) as TextView)
                    .setOnClickListener(FindOutMoreClickListener(info, this))
        }
    }

    /**
     * On a cache hit the stored view is returned; on a miss findViewById runs and its result is
     * stored. A stored null still counts as a miss, so that lookup runs again next time.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        return viewCache!![id] ?: return findViewById<View>(id).also { viewCache!![id] = it }
    }

    private fun createBulletView(text: String): TextView {
        // The last argument passes R.style.Text as the default style resource.
        val view = TextView(this, null, 0, R.style.Text)

        with(view) {
            setText(text)
            typeface = ResourcesCompat.getFont(context, R.font.poppins_regular)
            ViewUtils.setTextColor(this, R.color.white)
            compoundDrawablePadding = bulletDrawablePadding
            // Every row shares the same bulletIcon instance set up in onViewCreated.
            setCompoundDrawables(bulletIcon, null, null, null)
            // Keeps the style's left and right padding and replaces only top and bottom.
            setPadding(paddingLeft, bulletTextPadding, paddingRight, bulletTextPadding)
        }

        return view
    }

    companion object Launcher {

        /**
         * Only builds the intent; the caller must start it.
         */
        fun createIntent(context: Context): Intent =
                Intent(context, KillSwitchActivity::class.java)
    }
}

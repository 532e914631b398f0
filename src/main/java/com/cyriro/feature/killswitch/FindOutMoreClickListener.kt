/*
 * On click, opens the support info's findOutMoreUrl from the given activity through LinkOpener.
 */
package com.cyriro.feature.killswitch

import android.app.Activity
import android.view.View
import com.cyriro.cache.SupportManager
import com.cyriro.helper.LinkOpener

class FindOutMoreClickListener(private val info: SupportManager.SupportInfo, private val activity: Activity) :
    View.OnClickListener {
  override fun onClick(v: View) = LinkOpener.open(activity, info.findOutMoreUrl)
}

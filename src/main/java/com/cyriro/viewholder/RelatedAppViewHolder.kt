/*
 * Holds one related-app row built from item_related_app; bind writes only the app's name and can
 * run again when the row is reused.
 */
package com.cyriro.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.extensions.inflate
import com.cyriro.series7.R
import com.cyriro.shared.BrandConfig

class RelatedAppViewHolder(view: View) : RecyclerView.ViewHolder(view) {

  companion object {
    fun create(parent: ViewGroup) = RelatedAppViewHolder(parent.inflate(R.layout.item_related_app))
  }

  fun bind(app: BrandConfig.RelatedApp) {
    itemView.findViewById<TextView>(R.id.textRelatedAppName).text = app.name()
  }
}

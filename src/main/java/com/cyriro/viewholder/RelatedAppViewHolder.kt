package com.cyriro.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.series7.R
import com.cyriro.shared.BrandConfig

/** One related app in a list: its name. */
class RelatedAppViewHolder(view: View) : RecyclerView.ViewHolder(view) {

  companion object {
    fun create(parent: ViewGroup): RelatedAppViewHolder {
      val view = LayoutInflater.from(parent.context)
          .inflate(R.layout.item_related_app, parent, false)
      return RelatedAppViewHolder(view)
    }
  }

  private val textName: TextView = view.findViewById(R.id.textRelatedAppName)

  fun bind(app: BrandConfig.RelatedApp) {
    textName.text = app.name()
  }
}

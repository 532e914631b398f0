package com.cyriro.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.feature.dashboard.DashboardActivity
import com.cyriro.series7.R

/** One dashboard card: a title, a message, an action button and a dismiss button. */
class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

  companion object {
    fun inflate(parent: ViewGroup): CardViewHolder {
      val view = LayoutInflater.from(parent.context)
          .inflate(R.layout.item_dashboard_card, parent, false)
      return CardViewHolder(view)
    }
  }

  private val textTitle: TextView = view.findViewById(R.id.textCardTitle)
  private val textMessage: TextView = view.findViewById(R.id.textCardMessage)
  private val buttonAction: Button = view.findViewById(R.id.buttonCardAction)
  private val buttonDismiss: View = view.findViewById(R.id.buttonCardDismiss)

  fun actionButton(): Button = buttonAction

  fun dismissButton(): View = buttonDismiss

  fun bind(card: DashboardActivity.DashboardCard) {
    textTitle.text = card.title
    textMessage.text = card.message
    buttonAction.text = card.action
  }
}

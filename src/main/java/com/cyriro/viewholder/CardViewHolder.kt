/*
 * Holds one dashboard card row: inflate builds it from item_dashboard_card, and bind copies a
 * DashboardCard's title, message and action label into its views.
 */
package com.cyriro.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.extensions.inflate
import com.cyriro.feature.dashboard.DashboardActivity
import com.cyriro.series7.R

class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

  companion object {
    fun inflate(parent: ViewGroup) = CardViewHolder(parent.inflate(R.layout.item_dashboard_card))
  }

  /**
   * Each call looks the button up again in itemView; bind also uses it to set the action label.
   */
  fun actionButton(): Button = itemView.findViewById(R.id.buttonCardAction)

  fun dismissButton(): View = itemView.findViewById(R.id.buttonCardDismiss)

  fun bind(card: DashboardActivity.DashboardCard) {
    itemView.findViewById<TextView>(R.id.textCardTitle).text = card.title
    itemView.findViewById<TextView>(R.id.textCardMessage).text = card.message
    actionButton().text = card.action
  }
}

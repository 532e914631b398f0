/*
 * Feeds three fixed dashboard rows. Row 0 shows the exam average when advanced stats are on, and
 * an unlock link otherwise. Rows 1 and 2 open exam history and question-of-the-day history through
 * the listener. Both setters rebind only row 0, the one row their state affects.
 */
package com.cyriro.feature.dashboard

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.extensions.inflate
import com.cyriro.series7.R

class DashboardAdapter(
    private var showAdvancedStats: Boolean,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  interface Listener {
    fun onUnlockMoreClicked()
    fun onExamHistoryClicked()
    fun onQotdHistoryClicked()
  }

  private var examAverage = 0

  fun setExamAverage(examAverage: Int) {
    this.examAverage = examAverage
    notifyItemChanged(0)
  }

  fun setShowAdvancedStats(showAdvancedStats: Boolean) {
    this.showAdvancedStats = showAdvancedStats
    notifyItemChanged(0)
  }

  override fun getItemCount() = 3

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_dashboard_row)) {}

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val view = holder.itemView
    // When row 0 shows the average it is plain text: its click does nothing, and the row is made
    // unclickable below.
    val average = position == 0 && showAdvancedStats
    view.findViewById<TextView>(R.id.textRow).text = when {
      average -> view.context.getString(R.string.exam_average_fmt, examAverage)
      position == 0 -> view.context.getString(R.string.unlock_more)
      position == 1 -> view.context.getString(R.string.exam_history)
      else -> view.context.getString(R.string.qotd_history_title)
    }
    // The click reads the position captured at bind time, which holds because the set of rows
    // never changes.
    view.setOnClickListener {
      when {
        average -> Unit
        position == 0 -> listener.onUnlockMoreClicked()
        position == 1 -> listener.onExamHistoryClicked()
        else -> listener.onQotdHistoryClicked()
      }
    }
    view.isClickable = !average
  }
}

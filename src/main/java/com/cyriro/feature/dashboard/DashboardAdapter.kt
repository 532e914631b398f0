package com.cyriro.feature.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.series7.R

/**
 * The dashboard's list: the exam average (or, while advanced stats are off, a row to unlock
 * them), then the exam history and the question-of-the-day history.
 */
class DashboardAdapter(
    private var showAdvancedStats: Boolean,
    private val listener: Listener
) : RecyclerView.Adapter<DashboardAdapter.RowViewHolder>() {

  interface Listener {
    fun onUnlockMoreClicked()
    fun onExamHistoryClicked()
    fun onQotdHistoryClicked()
  }

  private enum class Row { EXAM_AVERAGE, UNLOCK_MORE, EXAM_HISTORY, QOTD_HISTORY }

  private var examAverage = 0

  private fun rows() = listOf(if (showAdvancedStats) Row.EXAM_AVERAGE else Row.UNLOCK_MORE,
      Row.EXAM_HISTORY, Row.QOTD_HISTORY)

  fun setExamAverage(examAverage: Int) {
    this.examAverage = examAverage
    notifyItemChanged(0)
  }

  fun setShowAdvancedStats(showAdvancedStats: Boolean) {
    this.showAdvancedStats = showAdvancedStats
    notifyItemChanged(0)
  }

  override fun getItemCount() = rows().size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
    val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_dashboard_row, parent, false)
    return RowViewHolder(view)
  }

  override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
    val row = rows()[position]
    val context = holder.itemView.context
    holder.text.text = when (row) {
      Row.EXAM_AVERAGE -> context.getString(R.string.exam_average_fmt, examAverage)
      Row.UNLOCK_MORE -> context.getString(R.string.unlock_more)
      Row.EXAM_HISTORY -> context.getString(R.string.exam_history)
      Row.QOTD_HISTORY -> context.getString(R.string.qotd_history_title)
    }
    holder.itemView.setOnClickListener {
      when (row) {
        Row.EXAM_AVERAGE -> Unit
        Row.UNLOCK_MORE -> listener.onUnlockMoreClicked()
        Row.EXAM_HISTORY -> listener.onExamHistoryClicked()
        Row.QOTD_HISTORY -> listener.onQotdHistoryClicked()
      }
    }
    // The average is only shown, not opened.
    holder.itemView.isClickable = row != Row.EXAM_AVERAGE
  }

  class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val text: TextView = view.findViewById(R.id.textRow)
  }
}

/*
 * Keeps the full subject list and a derived shown list; update re-sorts by progress whenever the
 * subjects or the order change, then redraws. Positions before shown.size are subject rows with
 * name and percent. A single trailing row exists only in best-subjects mode with subjects present,
 * and it hands the whole list to onSubjectsClick.
 */
package com.cyriro.feature.readiness

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.extensions.inflate
import com.cyriro.model.Subject
import com.cyriro.series7.R
import com.cyriro.util.PercentFormat

/**
 * Subjects with their progress. With [showBestSubjects] it shows the best three subjects and then
 * an "All subjects" row; otherwise every subject, worst or best first.
 */
class ReadinessAdapter(
    private val showBestSubjects: Boolean,
    private val listener: SubjectClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  interface SubjectClickListener {
    fun onSubjectsClick(subjects: List<Subject>)
    fun onSubjectClick(subject: Subject)
  }

  private var subjects: List<Subject> = emptyList()
  private var worstFirst = true
  private var shown: List<Subject> = emptyList()

  fun setSubjects(subjects: List<Subject>) {
    this.subjects = subjects.toList()
    update()
  }

  fun setWorstFirst(worstFirst: Boolean) {
    this.worstFirst = worstFirst
    update()
  }

  private fun update() {
    shown = when {
      // Best mode ignores worstFirst. These sorts are stable, so subjects with equal progress keep
      // their input order.
      showBestSubjects -> subjects.sortedByDescending { it.progress }.take(3)
      worstFirst -> subjects.sortedBy { it.progress }
      else -> subjects.sortedByDescending { it.progress }
    }
    notifyDataSetChanged()
  }

  /**
   * E.g. five subjects in best mode give 3 + 1 = 4 rows, two give 2 + 1 = 3, and none give 0 rows
   * with no All row.
   */
  override fun getItemCount() = shown.size + if (showBestSubjects && subjects.isNotEmpty()) 1 else 0

  /** 0: a subject; 1: the "All subjects" row. */
  override fun getItemViewType(position: Int) = if (position < shown.size) 0 else 1

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    if (viewType == 1) {
      val view = parent.inflate(R.layout.item_all_subjects)
      // Passes every subject, not only the three shown.
      view.setOnClickListener { listener.onSubjectsClick(subjects) }
      return object : RecyclerView.ViewHolder(view) {}
    }
    val holder = object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_subject)) {}
    holder.itemView.setOnClickListener {
      val position = holder.adapterPosition
      if (position != RecyclerView.NO_POSITION) listener.onSubjectClick(shown[position])
    }
    return holder
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The All subjects row has nothing to bind.
    if (position >= shown.size) return
    val view = holder.itemView
    view.findViewById<TextView>(R.id.textSubjectName).text = shown[position].name
    view.findViewById<TextView>(R.id.textSubjectPercent).text = PercentFormat.format(shown[position].progress)
  }
}

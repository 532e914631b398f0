package com.cyriro.feature.readiness

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.model.Subject
import com.cyriro.series7.R
import com.cyriro.util.PercentFormat

/**
 * Subjects with their progress. With [showBestSubjects] it shows the best [BEST_COUNT] subjects
 * and then an "All subjects" row; otherwise every subject, worst or best first.
 */
class ReadinessAdapter(
    private val showBestSubjects: Boolean,
    private val listener: SubjectClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  companion object {
    private const val BEST_COUNT = 3
    private const val TYPE_SUBJECT = 0
    private const val TYPE_ALL_SUBJECTS = 1
  }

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
      showBestSubjects -> subjects.sortedByDescending { it.progress }.take(BEST_COUNT)
      worstFirst -> subjects.sortedBy { it.progress }
      else -> subjects.sortedByDescending { it.progress }
    }
    notifyDataSetChanged()
  }

  private fun hasAllSubjectsRow() = showBestSubjects && subjects.isNotEmpty()

  override fun getItemCount() = shown.size + if (hasAllSubjectsRow()) 1 else 0

  override fun getItemViewType(position: Int) =
      if (position < shown.size) TYPE_SUBJECT else TYPE_ALL_SUBJECTS

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return if (viewType == TYPE_SUBJECT) {
      val holder = SubjectViewHolder(inflater.inflate(R.layout.item_subject, parent, false))
      holder.itemView.setOnClickListener {
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION) listener.onSubjectClick(shown[position])
      }
      holder
    } else {
      val holder = AllSubjectsViewHolder(inflater.inflate(R.layout.item_all_subjects, parent, false))
      holder.itemView.setOnClickListener { listener.onSubjectsClick(subjects) }
      holder
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is SubjectViewHolder) holder.bind(shown[position])
  }

  class SubjectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val textName: TextView = view.findViewById(R.id.textSubjectName)
    private val textPercent: TextView = view.findViewById(R.id.textSubjectPercent)

    fun bind(subject: Subject) {
      textName.text = subject.name
      textPercent.text = PercentFormat.format(subject.progress)
    }
  }

  class AllSubjectsViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

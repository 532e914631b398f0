/*
 * Lists answered questions of the day; each row shows the question, the answer's date and a
 * colored correct or incorrect label. Rows are filled by ViewHolder.bind, which the detail screen
 * also reuses, and a tap hands the row's view and record to onClick.
 */
package com.cyriro.feature.qotd

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.extensions.inflate
import com.cyriro.model.QuestionRecord
import com.cyriro.series7.R
import com.cyriro.util.DateUtils

class QuestionOfTheDayAdapter(
        private val onClick: (View, QuestionRecord) -> Unit
) : RecyclerView.Adapter<QuestionOfTheDayAdapter.ViewHolder>() {

    private var records: List<QuestionRecord> = emptyList()

    fun setRecords(records: List<QuestionRecord>) {
        // Copies the list so later changes to the caller's list cannot put the adapter out of step
        // with getItemCount. Every row is then redrawn.
        this.records = records.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = records.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(parent.inflate(R.layout.item_question_of_the_day))
        // The listener is set once per holder and reads adapterPosition at tap time, so it follows
        // rebinds. NO_POSITION, which occurs while a row is removed or awaiting layout, makes the
        // tap do nothing.
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onClick(it, records[position])
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(records[position])

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(record: QuestionRecord) {
            itemView.findViewById<TextView>(R.id.textQuestion).text = record.question.text
            itemView.findViewById<TextView>(R.id.textDate).text = DateUtils.dateFormat().format(record.answer.date)
            val correct = record.answer.isCorrect
            itemView.findViewById<TextView>(R.id.textResult).apply {
                setText(if (correct) R.string.correct else R.string.qotd_incorrect)
                setTextColor(ContextCompat.getColor(context, if (correct) R.color.booger else R.color.lipstick))
            }
        }
    }
}

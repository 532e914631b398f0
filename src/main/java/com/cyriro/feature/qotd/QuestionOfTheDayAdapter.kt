package com.cyriro.feature.qotd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyriro.model.QuestionRecord
import com.cyriro.series7.R
import com.cyriro.util.DateUtils

/**
 * The answered questions of the day, in the order given: each row shows the question, the day it
 * was answered and whether the answer was correct. A tap hands the row's record to [onClick].
 */
class QuestionOfTheDayAdapter(
        private val onClick: (View, QuestionRecord) -> Unit
) : RecyclerView.Adapter<QuestionOfTheDayAdapter.ViewHolder>() {

    private val records = mutableListOf<QuestionRecord>()

    fun setRecords(records: List<QuestionRecord>) {
        this.records.clear()
        this.records.addAll(records)
        notifyDataSetChanged()
    }

    override fun getItemCount() = records.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_question_of_the_day, parent, false)
        val holder = ViewHolder(view)
        view.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onClick(it, records[position])
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(records[position])
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val textQuestion: TextView = view.findViewById(R.id.textQuestion)
        private val textDate: TextView = view.findViewById(R.id.textDate)
        private val textResult: TextView = view.findViewById(R.id.textResult)

        fun bind(record: QuestionRecord) {
            textQuestion.text = record.question.text
            textDate.text = DateUtils.dateFormat().format(record.answer.date)
            val correct = record.answer.isCorrect
            textResult.setText(if (correct) R.string.correct else R.string.qotd_incorrect)
            textResult.setTextColor(ContextCompat.getColor(itemView.context,
                    if (correct) R.color.booger else R.color.lipstick))
        }
    }
}

package com.cyriro.feature.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.cache.ReminderFrequencies
import com.cyriro.series7.R

/** The reminder frequencies, the current one checked; a click hands the chosen value on. */
class FrequencyAdapter(
        private val current: Int,
        private val listener: (Int) -> Unit
) : RecyclerView.Adapter<FrequencyAdapter.ViewHolder>() {

    private val values = ReminderFrequencies.getFrequencyValues()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textLabel: TextView = view.findViewById(R.id.textLabel)
        val imageCheck: View = view.findViewById(R.id.imageCheck)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_frequency, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val value = values[position]
        holder.textLabel.text = ReminderFrequencies.getLabel(holder.itemView.context, value)
        holder.itemView.isSelected = value == current
        holder.imageCheck.visibility = if (value == current) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener { listener(value) }
    }

    override fun getItemCount() = values.size
}

/*
 * Lists every reminder frequency with its label and marks the one equal to current with the
 * selected state and a check mark. Tapping a row passes its value to listener.
 */
package com.cyriro.feature.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyriro.cache.ReminderFrequencies
import com.cyriro.extensions.inflate
import com.cyriro.series7.R

/**
 * current is fixed at construction, so a tap does not move the check; what follows is left to the
 * listener.
 */
class FrequencyAdapter(
        private val current: Int,
        private val listener: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val values = ReminderFrequencies.getFrequencyValues()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_frequency)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val value = values[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.textLabel).text = ReminderFrequencies.getLabel(view.context, value)
        view.isSelected = value == current
        // INVISIBLE rather than GONE keeps the check's space, so every label lines up.
        view.findViewById<View>(R.id.imageCheck).visibility = if (value == current) View.VISIBLE else View.INVISIBLE
        view.setOnClickListener { listener(value) }
    }

    override fun getItemCount() = values.size
}

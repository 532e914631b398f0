/*
 * Maps a frequency number to its label by index into a string-array resource that is read on the
 * first call and cached.
 */
package com.cyriro.cache

import android.content.Context
import com.cyriro.series7.R

object ReminderFrequencies {
    private val frequencyValues = intArrayOf(0, 1, 2, 3)
    private var labels: Array<String>? = null

    fun getLabel(context: Context, frequency: Int): String {
        if (labels == null) {
            labels = context.resources.getStringArray(R.array.reminder_frequency)
        }
        // Any index outside the array, such as -1, returns the unknown string instead of throwing.
        return if (frequency < 0 || frequency >= labels!!.size) {
            context.getString(R.string.unknown)
        } else labels!![frequency]
    }

    fun getFrequencyValues() = frequencyValues
}

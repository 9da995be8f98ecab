package com.seldano.chat.util

import android.content.Context
import com.seldano.chat.domain.entities.Doctor
import java.util.Locale
import java.util.TimeZone

/**
 * A professional's opening hours as the service words them; the arguments that would place them
 * in a time zone or locale are taken as given, since the service sends the text ready to show.
 */
object ScheduleFormatter {
    fun format(doctor: Doctor, context: Context, locale: Locale): String? = doctor.schedule

    fun getSchedulings(doctor: Doctor?, context: Context, timezoneOffset: Int): String? = doctor?.schedule

    /**
     * The next opening, or null when the professional gives none.
     */
    fun getNextScheduling(doctor: Doctor, context: Context, prefix: String, from: Long, index: Int, timeZone: TimeZone): String? =
        doctor.schedule?.takeIf { it.isNotBlank() }?.let { prefix + it }
}

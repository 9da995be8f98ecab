/*
 * Passes each request straight to the app.core extension functions on Doctor; the only default
 * added is a pending count of 0 when no doctor is given.
 */
package com.seldano.chat.util

import android.content.Context
import app.core.lastMessageDate
import app.core.pendingMessages
import app.core.titleHtmlWithCollegiateNumber
import app.core.titleWithCollegiateNumber
import com.seldano.chat.domain.entities.Doctor
import java.util.Calendar

/**
 * The texts of a professional's row in the chat list.
 */
object DoctorFormatter {
    fun getSpecialityText(doctor: Doctor, context: Context): String? = doctor.titleWithCollegiateNumber(context)

    fun getSpecialityHtml(doctor: Doctor, context: Context): String? = doctor.titleHtmlWithCollegiateNumber(context)

    fun getPendingMessages(doctor: Doctor?): Int = doctor?.pendingMessages() ?: 0

    fun getLastMessage(doctor: Doctor): Calendar? = doctor.lastMessageDate()
}

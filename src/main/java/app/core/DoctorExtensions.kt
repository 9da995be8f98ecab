/*
 * Extension helpers that read a Doctor's room for its last message, pending count and id, and
 * parse the last message's timestamp into a Calendar. They also build display titles that append
 * the collegiate number when the user repository allows it, and attach a room id. Each room reader
 * returns null, or 0 for the count, when the room is absent.
 */
package app.core

import android.content.Context

import com.seldano.chat.data.UserRepository
import com.seldano.chat.domain.entities.Doctor
import com.seldano.chat.domain.entities.Message
import com.seldano.chat.domain.entities.Room

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

fun Doctor.lastMessage(): Message? {
    return if (room != null) room.last_message else null
}

fun Doctor.lastMessageDate(): Calendar? {
    var lastMessageCalendar: Calendar?

    val lastMessage = lastMessage()

    // A missing room, message or timestamp, or a timestamp that fails to parse, yields null rather
    // than an exception.
    if (room != null && lastMessage != null && lastMessage.created_at != null) {
        try {
            // ZZ reads a numeric zone offset such as +0100; a new parser in the default locale is
            // built on every call.
            val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ")
            lastMessageCalendar = Calendar.getInstance()
            val date = parser.parse(room.last_message.created_at)
            lastMessageCalendar.time = date
        } catch (e: ParseException) {
            lastMessageCalendar = null
            e.printStackTrace()
        }

    } else {
        lastMessageCalendar = null
    }

    return lastMessageCalendar
}

fun Doctor.pendingMessages(): Int {
    return if (room != null) room.pending_messages.toInt() else 0
}

fun Doctor.roomId(): Int? {
    return if (room != null) room.id else null
}

fun Doctor.titleWithCollegiateNumber(context: Context): String? {
    // The suffix is added only when a number is set and a repository instance exists and returns
    // true; with no repository the plain title is returned.
    if (collegiate_number != null && UserRepository.getInstance()?.showsCollegiateNumber() == true) {
        // The non-breaking space keeps label and number on one line; the HTML variant uses &nbsp;
        // for the same reason.
        return "$title (${context.getString(R.string.seldano_collegiate_number)}\u00A0$collegiate_number)"
    }

    return title
}

fun Doctor.titleHtmlWithCollegiateNumber(context: Context): String? {
    if (collegiate_number != null && UserRepository.getInstance()?.showsCollegiateNumber() == true) {
        return "$title_html (${context.getString(R.string.seldano_collegiate_number)}&nbsp;$collegiate_number)"
    }

    return title_html
}

fun Doctor.isSaturatedHigh(): Boolean {
    // Compares the stored saturated string with the label of Saturated.HIGH.
    return saturated == Saturated.HIGH.label
}

fun Doctor.setRoomId(roomId: Int) {
    if (this.room != null) {
        this.room.id = roomId
    } else {
        // With no room yet, a fresh one is made with the id, a placeholder message and 0 pending
        // messages.
        this.room = Room(roomId, Message("", "", ""), 0L)
    }
}

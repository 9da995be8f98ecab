/*
 * Lets an implementing class write log lines through Logging under its own mTag. Each overload
 * turns its value into text and ends in the first one, which joins message and value with one
 * space.
 */
package app.core

import android.content.Intent

/**
 * Gives a class tagged log lines, written through [Logging].
 */
interface LoggableActivity {
    val mTag: String

    fun log(level: LogLevel, message: String, value: String) {
        Logging.log(level.priority, mTag, "$message $value")
    }

    fun log(level: LogLevel, message: String, intent: Intent) {
        log(level, message, "$intent ${intent.extras}")
    }

    fun log(level: LogLevel, message: String, map: Map<String, String>) {
        log(level, message, map.toString())
    }

    fun logEvent(level: LogLevel, title: String, message: String) {
        log(level, title, message)
    }
}

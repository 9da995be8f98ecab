package app.core

import android.util.Log

/**
 * Level of an SDK log line, with the android.util.Log priority it is written at.
 */
enum class LogLevel(val priority: Int) {
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
}

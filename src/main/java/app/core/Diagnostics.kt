package app.core

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Writes the app's diagnostic events (sign-in, session elevation, screens) and handled errors to
 * the crash reporter's log.
 */
object Diagnostics {

    @JvmField
    val errorReporter = ErrorReporter

    object ErrorReporter {

        @JvmStatic
        fun log(tag: String, message: String) {
            write("$tag: $message")
        }

        @JvmStatic
        fun logEvent(name: String, value: String, params: Map<String, Any?>?) {
            write("$name $value ${params ?: emptyMap<String, Any?>()}")
        }

        @JvmStatic
        fun logLoginEvent(event: String) = log("login", event)

        @JvmStatic
        fun logLoginError(event: String, message: String) = log("login", "$event $message")

        @JvmStatic
        fun logElevationEvent(event: String) = log("elevation", event)

        @JvmStatic
        fun logElevationError(event: String, message: String) = log("elevation", "$event $message")

        @JvmStatic
        fun report(error: Throwable) {
            try {
                FirebaseCrashlytics.getInstance().recordException(error)
            } catch (ignored: Exception) {
            }
        }

        private fun write(line: String) {
            try {
                FirebaseCrashlytics.getInstance().log(line)
            } catch (ignored: Exception) {
            }
        }
    }
}

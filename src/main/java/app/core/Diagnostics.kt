package app.core

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.UUID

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

        /** Records the error with a line saying where it happened. */
        @JvmStatic
        fun report(error: Throwable, message: String) {
            write(message)
            report(error)
        }

        /**
         * The id of this run of the app, sent with each request (x-transaction-id) and written to
         * the crash reporter, so that a backend log and a crash report can be matched.
         */
        @JvmStatic
        fun getTransactionId(): String = runId

        private val runId: String by lazy {
            UUID.randomUUID().toString().also {
                try {
                    FirebaseCrashlytics.getInstance().setCustomKey("transaction_id", it)
                } catch (ignored: Exception) {
                }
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

package app.core

/**
 * The SDK's log facade: every line goes to the one [LogSink] set here, if it takes it.
 */
object Logging {
    private var logger: LogSink? = null

    fun setLogger(sink: LogSink) {
        logger = sink
    }

    fun log(priority: Int, tag: String?, message: String) {
        val sink = logger ?: return
        if (sink.isLoggable(priority, tag)) {
            sink.log(priority, tag, message)
        }
    }
}

/*
 * Writes log lines to logcat when enabled and at or above a minimum priority. Builder starts from
 * enabled, Log.VERBOSE and tag "LOG", and build() fixes the three settings into an unchangeable
 * instance.
 */
package app.core

import android.util.Log

/**
 * Where log lines end up: logcat, under one tag, from a minimum priority on, or nowhere when
 * disabled.
 */
class LogSettings private constructor(
    private val enabled: Boolean,
    private val priority: Int,
    private val tag: String,
) : LogTarget {

    override fun write(priority: Int, tag: String?, message: String) {
        if (enabled && priority >= this.priority) {
            // With tag "LOG", a line tagged "Net" is written as "LOG-Net"; a null line tag writes
            // under "LOG" alone.
            Log.println(priority, if (tag == null) this.tag else "${this.tag}-$tag", message)
        }
    }

    class Builder {
        private var enabled = true
        private var priority = Log.VERBOSE
        private var tag = "LOG"

        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun priority(priority: Int) = apply { this.priority = priority }

        fun tag(tag: String) = apply { this.tag = tag }

        fun build() = LogSettings(enabled, priority, tag)
    }

    companion object {
        fun builder() = Builder()
    }
}

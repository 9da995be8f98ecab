package com.seldano.chat.util

import app.core.LocaleHelper
import java.util.Locale
import java.util.TimeZone

object LocaleProvider {
    /**
     * The medical chat's language: the host's choice, else the system's.
     */
    fun currentLocale(): Locale = LocaleHelper.locale ?: Locale.getDefault()

    /**
     * Minutes from UTC of the device's time zone now.
     */
    fun currentTimezoneOffset(): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000

    /**
     * A time zone that is the given minutes from UTC.
     */
    fun timeZoneForOffset(minutes: Int): TimeZone {
        val sign = if (minutes < 0) "-" else "+"
        val absolute = Math.abs(minutes)
        return TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d", sign, absolute / 60, absolute % 60))
    }
}

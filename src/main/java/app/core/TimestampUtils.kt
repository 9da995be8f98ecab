package app.core

import com.galtetia.one.marketplace.mvvm.data.models.BalanceModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Compares the timestamps of stored data and formats the balance for display.
 */
object TimestampUtils {

    /**
     * True when the first ISO-8601 timestamp ("2024-05-01T10:00:00Z") is earlier than the second.
     * Timestamps that can't be parsed are compared as text, which keeps ISO order.
     */
    @JvmStatic
    fun isBefore(first: String?, second: String?): Boolean {
        if (first.isNullOrEmpty() || second.isNullOrEmpty()) {
            return !second.isNullOrEmpty()
        }
        return try {
            parse(first) < parse(second)
        } catch (e: ParseException) {
            first < second
        }
    }

    /** The balance as "CURRENCY value", e.g. "NGN 1,250.00". */
    @JvmStatic
    fun formatBalance(balance: BalanceModel): String {
        val amount = balance.value?.toDoubleOrNull()
        val value = if (amount != null) String.format(Locale.US, "%,.2f", amount) else balance.value ?: ""
        return listOfNotNull(balance.currency, value).joinToString(" ").trim()
    }

    private fun parse(timestamp: String): Long {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.parse(timestamp.take(19))?.time ?: throw ParseException(timestamp, 0)
    }
}

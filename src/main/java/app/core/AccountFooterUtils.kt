package app.core

import java.util.Calendar

/**
 * Values of the account screen's footer: the current year shown before the copyright text.
 */
object AccountFooterUtils {

    @JvmStatic
    fun getCurrentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)
}

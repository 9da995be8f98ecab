package app.core

/**
 * The values a user entered before in form fields, kept in the app's preferences by field key,
 * so a form can offer them again.
 */
object Storage {

    fun read(key: String?): String = Preferences.getValue(key)

    object Preferences {
        @JvmStatic
        fun getValue(key: String?): String = if (key.isNullOrEmpty()) "" else PreferenceStore.getString(key)

        /** A stored currency field value "CODE_amount" shown as its amount ("NGN_1234.50" gives "1234.50"). */
        fun format(value: String?): String = value?.substringAfter('_') ?: ""
    }
}

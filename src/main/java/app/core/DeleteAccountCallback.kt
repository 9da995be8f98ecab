package app.core

/**
 * Held by MyGaltetia while a delete-account page is open; SettingsActivity tells it the result of
 * the page's redirect back (a failure with its code and message) and clears it on return.
 */
interface DeleteAccountCallback {

    fun onSuccess()

    fun onFailure(errorCode: Int, errorMessage: String)
}

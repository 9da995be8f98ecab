package app.core

/**
 * Held by MyGaltetia while a delete-account page is open; SettingsActivity clears it on return.
 */
interface DeleteAccountCallback

package app.core

/**
 * What the NFC dialog shows: title, message, state, and the texts and actions of its buttons
 * (a button without text is hidden).
 */
data class NfcDialogModel(
    val title: String? = null,
    val message: String? = null,
    val state: NfcDialog.NfcState = NfcDialog.NfcState.Reading,
    val primaryText: String? = null,
    val secondaryText: String? = null,
    val callback: NfcDialog.Callback? = null
)

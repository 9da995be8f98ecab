package app.core

/**
 * Keys of the input data that the NFC writer screen hands to the NFC status worker: the order
 * hash of the token written to the meter card and the status of the write.
 */
object NfcWorkInputKeys {

    @JvmStatic
    fun hashKey(): String = "nfc_order_hash"

    @JvmStatic
    fun statusKey(): String = "nfc_status"
}

package com.galtetia.one.activity

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import dagger.android.AndroidInjection
import app.core.CardData
import app.core.Callback
import app.core.ChargeData
import app.core.NfcCardReader
import app.core.NfcParams
import app.core.NfcService
import com.galtetia.one.android.R
import com.galtetia.one.ui.i18n.Dictionary

/**
 * Reads the electricity meter card held to the phone: while the screen is shown the NFC reader
 * mode is on, a card found is handed to the card reader of the electricity service, and what the
 * reader tells (NfcParams.nfcReadCallback) is shown in the status text.
 */
class NFCReaderActivity : BaseActivity(), NfcAdapter.ReaderCallback {

    private var statusText: TextView? = null

    private val readCallback = object : Callback {
        override fun onStart() = show(Dictionary.translate(R.string.nfc_card_read_reading))
        override fun onException(e: Exception) = show(Dictionary.translate(R.string.nfc_card_read_fail))
        override fun onNotFound() = show(Dictionary.translate(R.string.nfc_card_read_not_found))
        override fun onChargeExists() = show(Dictionary.translate(R.string.nfc_card_read_charge_exists))
        override fun onFailure() = show(Dictionary.translate(R.string.nfc_card_read_fail))
        override fun onChargeDataError() = show(Dictionary.translate(R.string.nfc_card_read_fail))
        override fun onSuccess(cardData: CardData) =
            show("${Dictionary.translate(R.string.nfc_card_read_success)}\n${cardData.entryMode}\n${cardData.cardId}")
        override fun onChargeData(chargeData: ChargeData) =
            show("${Dictionary.translate(R.string.nfc_card_read_success)}\n${chargeData.cardType}\n${chargeData.chargeValue}")
    }

    override fun getRootContainer(): ViewGroup? = findViewById(R.id.nfc_reader_container)

    override fun getTrackingCategory(): String = "NFC_READER_ACTIVITY"

    override fun getTrackingLabel(): String = "NFC_READER_ACTIVITY"

    override fun getActivityName(): String = NFCReaderActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfc_reader)
        statusText = findViewById(R.id.nfc_reader_status)
        statusText?.text = Dictionary.translate(R.string.nfc_card_reading_message)
    }

    override fun onResume() {
        super.onResume()
        NfcParams.nfcReadCallback = readCallback
        NfcAdapter.getDefaultAdapter(this)?.enableReaderMode(
            this, this, NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B, null
        )
    }

    override fun onPause() {
        NfcAdapter.getDefaultAdapter(this)?.disableReaderMode(this)
        super.onPause()
    }

    override fun onTagDiscovered(tag: Tag) {
        NfcCardReader.getInstance().dispatch(tag, NfcService.ServiceType.ELECT, this)
    }

    /** The reader calls from its NFC threads: the text is set on the main thread. */
    private fun show(text: String) {
        runOnUiThread { statusText?.text = text }
    }
}

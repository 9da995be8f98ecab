package com.galtetia.one.activity

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import dagger.android.AndroidInjection
import app.core.NfcCardReader
import app.core.NfcService
import com.galtetia.one.android.R
import com.galtetia.one.ui.i18n.Dictionary

/**
 * Reads the electricity meter card held to the phone: while the screen is shown the NFC reader
 * mode is on, and a card found is handed to the card reader of the electricity service.
 */
class NFCReaderActivity : BaseActivity(), NfcAdapter.ReaderCallback {

    private var statusText: TextView? = null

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
}

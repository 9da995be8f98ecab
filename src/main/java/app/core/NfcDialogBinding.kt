/*
 * Looks up the views of an inflated nfc_dialog layout by id once, when the binding is made, so
 * callers reach them as properties. The constructor is private, so inflate is the only way to get
 * one. The layout is inflated without a parent, so the caller attaches getRoot() to its dialog.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.galtetia.one.android.R

/**
 * The views of the NFC dialog (layout nfc_dialog).
 */
class NfcDialogBinding private constructor(private val rootView: View) : ViewBinding {

    /**
     * All lookups run at construction. An id missing from the layout yields null, which fails on
     * these non-null properties right away.
     */
    val titleView: TextView = rootView.findViewById(R.id.nfc_dialog_title)
    val messageView: TextView = rootView.findViewById(R.id.nfc_dialog_message)
    val blueLoader: LottieAnimationView = rootView.findViewById(R.id.nfc_dialog_blue_loader)
    val greyLoader: LottieAnimationView = rootView.findViewById(R.id.nfc_dialog_grey_loader)
    val statusIcon: ImageView = rootView.findViewById(R.id.nfc_dialog_status_icon)
    val primaryButton: Button = rootView.findViewById(R.id.nfc_dialog_primary_button)
    val secondaryButton: Button = rootView.findViewById(R.id.nfc_dialog_secondary_button)

    override fun getRoot(): View = rootView

    /** Lays the dialog out again after its content changed. */
    fun refresh() {
        // Asks for a new measure and layout pass of the whole dialog content.
        rootView.requestLayout()
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): NfcDialogBinding =
            NfcDialogBinding(inflater.inflate(R.layout.nfc_dialog, null, false))
    }
}

/*
 * Shows an NFC progress bottom sheet whose title, message, buttons and loader or status icon all
 * come from an NfcDialogModel. A model is stored by bindModel or updateModel and drawn by render
 * once the view exists, and button clicks go to the model's optional callback. Cancelling the
 * sheet triggers the host activity's back press.
 */
package app.core

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galtetia.one.android.R

class NfcDialog : BottomSheetDialogFragment() {

    enum class NfcState { Reading, Read, Error, Charging, Charged }

    /**
     * Both methods default to doing nothing, so implementers override only the clicks they handle.
     */
    interface Callback {
        fun onSecondaryClick() {}
        fun onPrimaryClick() {}
    }

    lateinit var binding: NfcDialogBinding
    lateinit var model: NfcDialogModel

    /**
     * Must run before the view is created, since onViewCreated renders model and an unset lateinit
     * throws.
     */
    fun bindModel(model: NfcDialogModel) { this.model = model }

    /** Shows another model: at once when the sheet is up, else when its view is created. */
    fun updateModel(model: NfcDialogModel) {
        this.model = model
        // Skips rendering before onCreateView or after the view is destroyed; the stored model is
        // then drawn at the next onViewCreated.
        if (this::binding.isInitialized && view != null) {
            render(model)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NfcDialogBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        render(model)
    }

    override fun onCancel(dialog: DialogInterface) {
        activity?.onBackPressed()
    }

    /**
     * Needs binding to be set. Each call first hides both loaders and the icon, so a state change
     * never leaves an earlier loader or icon showing.
     */
    fun render(model: NfcDialogModel) {
        binding.titleView.text = model.title
        binding.messageView.text = model.message

        // Hide loaders and status icon
        binding.blueLoader.visibility = View.GONE
        binding.greyLoader.visibility = View.GONE
        binding.statusIcon.visibility = View.GONE

        // Buttons
        if (model.primaryText != null) {
            binding.primaryButton.visibility = View.VISIBLE
            binding.primaryButton.text = model.primaryText
            // The listener captures this model, so a click reaches the callback of the model
            // rendered last.
            binding.primaryButton.setOnClickListener { dispatchPrimary(model, it) }
        } else {
            binding.primaryButton.visibility = View.GONE
        }

        if (model.secondaryText != null) {
            binding.secondaryButton.visibility = View.VISIBLE
            binding.secondaryButton.text = model.secondaryText
            binding.secondaryButton.setOnClickListener { dispatchSecondary(model, it) }
        } else {
            binding.secondaryButton.visibility = View.GONE
        }

        // Reading shows the grey loader and Charging the blue one; Read and Charged share the
        // success icon, and Error shows the fail icon.
        when (model.state) {
            NfcState.Reading  -> { binding.greyLoader.visibility = View.VISIBLE }
            NfcState.Charging -> { binding.blueLoader.visibility = View.VISIBLE }
            NfcState.Read     -> {
                binding.statusIcon.visibility = View.VISIBLE
                binding.statusIcon.setImageResource(R.drawable.ic_success_nfc)
            }
            NfcState.Charged  -> {
                binding.statusIcon.visibility = View.VISIBLE
                binding.statusIcon.setImageResource(R.drawable.ic_success_nfc)
            }
            NfcState.Error    -> {
                binding.statusIcon.visibility = View.VISIBLE
                binding.statusIcon.setImageResource(R.drawable.ic_fail_nfc)
            }
            else -> Unit
        }

        binding.refresh()

        // Loader animations
        binding.blueLoader.setAnimation(R.raw.loading_blue)
        binding.blueLoader.playAnimation()
        binding.greyLoader.setAnimation(R.raw.loading_grey)
        binding.greyLoader.playAnimation()
    }

    private fun dispatchPrimary(model: NfcDialogModel, view: View) { model.callback?.onPrimaryClick() }
    private fun dispatchSecondary(model: NfcDialogModel, view: View) { model.callback?.onSecondaryClick() }
}

/*
 * Runs a card-writing screen that reads its texts, images, hash and card payload from launch
 * extras, then starts an NFC read through NfcParams with itself as the NfcEventListener. Each
 * listener callback moves a single non-cancelable NfcDialog to a new state and reports a status
 * through report, which stores it in nfcStatus before sending it with
 * FormPresenter.submitNfcStatus. If that submission fails, nfcCallback enqueues NFCWriteWorker
 * with the stored status and the hash, so it can be sent again once a network is available. The
 * read starts in onStart, and every "try again" button goes back through routeSdkName.
 */
package com.galtetia.one.activity

import android.nfc.NfcManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import dagger.android.AndroidInjection
import app.core.ActivityNfcWriterBinding
import app.core.ColorUtils
import app.core.FormPresenter
import app.core.NfcDialog
import app.core.NfcDialogModel
import app.core.NfcEventListener
import app.core.NfcParams
import app.core.NfcService
import app.core.NfcWorkInputKeys
import app.core.ResultCallback
import app.core.StatusHolder
import app.core.StatusState
import com.bumptech.glide.Glide
import com.zaltevex.nfc.NFC.error.ZaltevexNFCException
import com.galtetia.one.android.R
import com.galtetia.one.model.GaltetiaOneErrorResponse
import com.galtetia.one.model.NFCData
import com.galtetia.one.ui.i18n.Dictionary
import com.galtetia.one.workers.NFCWriteWorker
import java.util.concurrent.TimeUnit

class NFCWriterActivity : BaseActivity(), NfcEventListener {

    /**
     * Returned by getActivityName.
     */
    private val activityName = "NFC_WRITER_ACTIVITY"

    override fun getRootContainer(): ViewGroup = binding.root as ViewGroup
    override fun getActivityName(): String = activityName

    lateinit var sdkName: String
    lateinit var hash: String
    lateinit var successImage: String
    lateinit var successMessage: String
    lateinit var errorMessage: String
    lateinit var errorImage: String
    lateinit var description: String
    lateinit var mainImage: String
    lateinit var loadingMessage: String
    lateinit var loadingImage: String
    /**
     * Holds the status most recently passed to report, so nfcCallback.onError can hand the same
     * value to the background worker.
     */
    var nfcStatus: String = ""
        private set

    lateinit var binding: ActivityNfcWriterBinding
    /**
     * The one dialog every state change updates; it stays null until showReadingDialog creates it.
     */
    private var dialog: NfcDialog? = null

    private val zaltevexSdkName = "zaltevex_electricity_sdk"
    private var nfcData: String? = null
    override fun getTrackingCategory(): String? = "NFC_WRITER_ACTIVITY"
    override fun getTrackingLabel(): String? = NFCWriterActivity::class.java.canonicalName
    private var nfcReader = NfcParams()

    /**
     * Handles the result of FormPresenter.submitNfcStatus. Success only hides the loading dialog,
     * while an error also queues a retry of the nfcStatus stored by report.
     */
    private val nfcCallback = object : ResultCallback<NFCData, GaltetiaOneErrorResponse> {
        override fun onSuccess(result: NFCData?) {
            hideLoadingDialog()
        }

        override fun onError(error: GaltetiaOneErrorResponse?) {
            hideLoadingDialog()
            enqueueNfcWorker(nfcStatus)
        }
    }

    /**
     * Injection runs before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Each extra falls back to an empty string through orEmpty(), so every lateinit field is
        // set before initViews and onStart read it.
        sdkName = intent.getStringExtra("writer_SDK_name").orEmpty()
        nfcData = intent.getStringExtra("nfc_data").orEmpty()
        hash = intent.getStringExtra("hash").orEmpty()
        successMessage = intent.getStringExtra("success_message").orEmpty()
        successImage = intent.getStringExtra("success_image").orEmpty()
        errorMessage = intent.getStringExtra("error_message").orEmpty()
        errorImage = intent.getStringExtra("error_image").orEmpty()
        loadingMessage = intent.getStringExtra("loading_message").orEmpty()
        loadingImage = intent.getStringExtra("loading_image").orEmpty()
        description = intent.getStringExtra("description").orEmpty()
        mainImage = intent.getStringExtra("main_image").orEmpty()
        initViews()
    }

    /**
     * Runs on every start, so a user who leaves the screen and comes back starts a fresh read.
     */
    override fun onStart() {
        super.onStart()
        routeSdkName(sdkName)
    }

    override fun onBackPressed() {
        // Do nothing
    }

    /**
     * Inflates the layout into binding, which getRootContainer depends on, so this must run before
     * anything asks for the root container.
     */
    fun initViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_nfc_writer)
        binding.toolbar.backButton.setImageResource(R.drawable.ic_arrow_back)
        binding.toolbar.backButton.setColorFilter(ColorUtils.getColor(this, R.color.white))
        // The click goes through onBackPressed, which is empty, so the arrow has no effect, just
        // like the system back key.
        binding.toolbar.backButton.setOnClickListener { onBackPressed() }
        binding.toolbar.titleText.text = Dictionary.translate(R.string.nfc_activity_write_card_title)

        binding.toolbar.endButton.visibility = View.GONE
        binding.descriptionText.text = description
        Glide.with(this)
            .load(mainImage)
            .placeholder(ColorUtils.getDrawable(this, R.drawable.nfc_temp_image))
            .into(binding.mainImageView)
        // Puts up the dialog as soon as the layout exists, before onStart begins the read.
        showReadingDialog()
    }

    /**
     * Creates a new non-cancelable dialog only when none exists or the current one is detached,
     * otherwise it reuses the dialog. Either way it resets the dialog to the Reading state, which
     * is how retries return it to the start.
     */
    fun showReadingDialog() {
        if (dialog == null || dialog?.isDetached == true) {
            dialog = NfcDialog()
            dialog?.setCancelable(false)
            dialog?.show(supportFragmentManager, null)
        }
        dialog?.updateModel(
            NfcDialogModel(
                title = Dictionary.translate(R.string.nfc_card_reading_title),
                message = Dictionary.translate(R.string.nfc_card_reading_message),
                state = NfcDialog.NfcState.Reading
            )
        )
    }

    private fun routeSdkName(sdkName: String) {
        // Only the Zaltevex electricity SDK is handled. Any other name, including the empty string
        // from a missing extra, closes the screen.
        when (sdkName) {
            zaltevexSdkName -> startNfcRead()
            else -> finish()
        }
    }

    companion object

    /**
     * Stores the status first and then submits it with the hash, so a failed submission is retried
     * with this exact value. For example, report("FAILED") leads to submitNfcStatus(context, hash,
     * "FAILED", nfcCallback).
     */
    fun report(status: String) {
        showLoading(false)
        nfcStatus = status
        FormPresenter.submitNfcStatus(
            applicationContext,
            hash,
            status,
            nfcCallback
        )
    }

    /**
     * Only changes the dialog to Charging and reports nothing. runOnUiThread posts the update to
     * the main thread when the listener is called from another thread.
     */
    override fun onCharging() {
        runOnUiThread {
            dialog?.updateModel(
                NfcDialogModel(
                    title = Dictionary.translate(R.string.nfc_card_charging_title),
                    message = Dictionary.translate(R.string.nfc_card_charging_message),
                    state = NfcDialog.NfcState.Charging
                )
            )
        }
    }

    /**
     * Reports FAILED and then shows an error with only a cancel button, so the user cannot retry
     * from this state.
     */
    override fun onNotSupported() {
        report(WriteStatus.FAILED.name)
        runOnUiThread {
            dialog?.updateModel(
                NfcDialogModel(
                    title = Dictionary.translate(R.string.nfc_card_not_supported_title),
                    message = Dictionary.translate(R.string.nfc_card_not_supported_message),
                    state = NfcDialog.NfcState.Error,
                    secondaryText = Dictionary.translate(R.string.nfc_cancel),
                    callback = object : NfcDialog.Callback {
                        override fun onSecondaryClick() {
                            finish()
                        }
                    }
                )
            )
        }
    }

    /**
     * A null result or any status other than SUCCESSFUL takes the failure branch. Success reports
     * SUCCESS and offers a single button that closes the screen.
     */
    override fun onWriteResult(result: StatusHolder?) {
        if (result?.status == StatusState.Status.SUCCESSFUL) {
            report(WriteStatus.SUCCESS.name)
            val statusDetails = "${result.status?.name} ${result.label}"
            runOnUiThread {
                dialog?.updateModel(
                    NfcDialogModel(
                        title = Dictionary.translate(R.string.nfc_card_writing_success_title),
                        message = Dictionary.translate(R.string.nfc_card_writing_success_message),
                        state = NfcDialog.NfcState.Charged,
                        primaryText = Dictionary.translate(R.string.form_back_to_home),
                        callback = object : NfcDialog.Callback {
                            override fun onPrimaryClick() { finish() }
                        }
                    )
                )
            }
        } else {
            // On failure the user can retry, which runs routeSdkName(sdkName) and restarts the
            // read, or cancel, which closes the screen.
            val statusDetails = "${result?.status?.name} ${result?.label}"
            report(WriteStatus.FAILED.name)
            runOnUiThread {
                dialog?.updateModel(
                    NfcDialogModel(
                        title = Dictionary.translate(R.string.nfc_card_write_fail_title),
                        message = Dictionary.translate(R.string.nfc_card_write_fail_message),
                        state = NfcDialog.NfcState.Error,
                        secondaryText = Dictionary.translate(R.string.nfc_cancel),
                        primaryText = Dictionary.translate(R.string.nfc_try_again),
                        callback = object : NfcDialog.Callback {
                            override fun onPrimaryClick() { routeSdkName(sdkName) }
                            override fun onSecondaryClick() { finish() }
                        }
                    )
                )
            }
        }
    }

    /**
     * The exceptions are not inspected. Every write failure reports FAILED and shows the same
     * retry or cancel dialog as a failed result.
     */
    override fun onWriteFailed(vararg exceptions: Exception) {
        report(WriteStatus.FAILED.name)
        runOnUiThread {
            dialog?.updateModel(
                NfcDialogModel(
                    title = Dictionary.translate(R.string.nfc_card_write_fail_title),
                    message = Dictionary.translate(R.string.nfc_card_write_fail_message),
                    state = NfcDialog.NfcState.Error,
                    secondaryText = Dictionary.translate(R.string.nfc_cancel),
                    primaryText = Dictionary.translate(R.string.nfc_try_again),
                    callback = object : NfcDialog.Callback {
                        override fun onPrimaryClick() { routeSdkName(sdkName) }
                        override fun onSecondaryClick() { finish() }
                    }
                )
            )
        }
    }

    /**
     * Calls showReadingDialog first so the dialog exists and reads "Reading" before the
     * availability check updates it with any NFC error.
     */
    private fun startNfcRead() {
        showReadingDialog()
        // onCreate stores nfcData with orEmpty(), so this value is non-null here even when the
        // extra was missing.
        val data = nfcData ?: return
        if (!checkNfcAvailable()) return
        dialog?.updateModel(
            NfcDialogModel(
                title = Dictionary.translate(R.string.nfc_card_reading_title),
                message = Dictionary.translate(R.string.nfc_card_reading_message),
                state = NfcDialog.NfcState.Reading
            )
        )
        // Only ZaltevexNFCException is caught here. Any other exception from startRead propagates
        // to the caller.
        try {
            nfcReader.startRead(this, NfcService.ServiceType.ELECT, data, "", this)
        } catch (e: ZaltevexNFCException) {
            // Reports FAILED and offers the same retry or cancel choice as onWriteFailed.
            report(WriteStatus.FAILED.name)
            dialog?.updateModel(
                NfcDialogModel(
                    title = Dictionary.translate(R.string.nfc_card_write_fail_title),
                    message = Dictionary.translate(R.string.nfc_card_write_fail_message),
                    state = NfcDialog.NfcState.Error,
                    secondaryText = Dictionary.translate(R.string.nfc_cancel),
                    primaryText = Dictionary.translate(R.string.nfc_try_again),
                    callback = object : NfcDialog.Callback {
                        override fun onPrimaryClick() { routeSdkName(sdkName) }
                        override fun onSecondaryClick() { finish() }
                    }
                )
            )
        }
    }

    /**
     * Has three outcomes. An adapter that is present and enabled returns true. An adapter that is
     * present but disabled returns false and offers a retry, so the user can turn NFC on and try
     * again. No adapter returns false with only a cancel button.
     */
    fun checkNfcAvailable(): Boolean {
        val nfcAdapter = (getSystemService(NFC_SERVICE) as NfcManager).defaultAdapter
        return when{
            nfcAdapter != null && nfcAdapter.isEnabled -> true
            nfcAdapter != null && !nfcAdapter.isEnabled -> {
                dialog?.updateModel(
                    NfcDialogModel(
                        title = Dictionary.translate(R.string.nfc_not_enabled_title),
                        message = Dictionary.translate(R.string.nfc_not_enabled_message),
                        state = NfcDialog.NfcState.Error,
                        secondaryText = Dictionary.translate(R.string.nfc_cancel),
                        primaryText = Dictionary.translate(R.string.nfc_try_again),
                        callback = object : NfcDialog.Callback {
                            override fun onSecondaryClick() {
                                finish()
                            }

                            override fun onPrimaryClick() {
                            routeSdkName(sdkName)
                        }
                    }
                    )
                )
                false
            }
            else -> {
                dialog?.updateModel(
                    NfcDialogModel(
                        title = Dictionary.translate(R.string.nfc_not_supported_on_device_title),
                        message = Dictionary.translate(R.string.nfc_not_supported_on_device_message),
                        state = NfcDialog.NfcState.Error,
                        secondaryText = Dictionary.translate(R.string.nfc_cancel),
                        callback = object : NfcDialog.Callback {
                            override fun onSecondaryClick() {
                                finish()
                            }
                        }
                    )
                )
                false
            }
        }
    }

    /**
     * Builds one-time work that runs only on a connected network and passes the status and hash
     * under the keys from NfcWorkInputKeys.
     */
    fun enqueueNfcWorker(nfcStatus: String) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresCharging(false)
            .build()

        val data = Data.Builder()
            .putString(NfcWorkInputKeys.statusKey(), nfcStatus)
            .putString(NfcWorkInputKeys.hashKey(), hash)
            .build()

        // Linear backoff with a 10000 ms base grows the delay by that amount on each retry: about
        // 10 s, then 20 s, then 30 s.
        val work = OneTimeWorkRequest.Builder(NFCWriteWorker::class.java)
            .setInputData(data)
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10000L,
                TimeUnit.MILLISECONDS
            )
            .build()

        // The request is enqueued without a unique name, so each failed submission adds its own
        // separate job.
        WorkManager.getInstance(applicationContext).enqueue(work)
    }

    /**
     * Callers pass the constant's name rather than its status field. Both hold the same text for
     * every constant here, so either would send the same string.
     */
    enum class WriteStatus(val status: String) {
        FAILED("FAILED"),
        SUCCESS("SUCCESS"),
        CANCELED("CANCELED"),
        CARDCHANGED("CARDCHANGED"),
        CARD_NOT_SUPPORTED("CARD_NOT_SUPPORTED");

        companion object
    }
}

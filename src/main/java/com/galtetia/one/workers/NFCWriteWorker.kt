package com.galtetia.one.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galtetia.one.net.RestClient
import app.core.NfcWorkInputKeys

/**
 * Background worker that sends an NFC tag status update to the service.
 */
class NFCWriteWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    /**
     * WorkManager runs doWork off the main thread, so the blocking request below does not stall
     * the UI.
     */
    override fun doWork(): Result = updateNfcStatus()

    fun updateNfcStatus(): Result {
        val tagId = inputData.getString(NfcWorkInputKeys.hashKey())
        val status = inputData.getString(NfcWorkInputKeys.statusKey())

        // Blank or missing input ends the work with Result.success() and sends no request.
        if (tagId.isNullOrBlank()) {
            return Result.success()
        }

        if (status.isNullOrBlank()) {
            return Result.success()
        }

        val service = RestClient.getInstance()

        if (service.oneService != null) {
            val body = mapOf("status" to status)
            val response = service
                .oneService
                ?.updateNfcStatus(tagId, body)
                ?.blockingSingle()

            // Only a non-null successful response gives Result.success(); any other response gives
            // Result.retry(), so WorkManager sends the status again later.
            return if (response != null && response.isSuccessful) {
                Result.success()
            } else {
                Result.retry()
            }
        }

        return Result.success()
    }
}

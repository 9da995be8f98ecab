package app.core

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

/**
 * Saves a transaction receipt: the file at the receipt's address is downloaded into the public
 * Downloads folder by the system download manager, which shows its progress and opens it.
 */
object ReceiptHelper {

    /** Queues the download; returns false when there is no address or no download manager. */
    fun showReceipt(activity: Activity, url: String?, title: String?, description: String?, fileName: String): Boolean {
        if (url.isNullOrEmpty()) return false
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return false
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(title ?: fileName)
            .setDescription(description ?: fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        manager.enqueue(request)
        return true
    }

    /** The last part of the receipt's address, or a dated name when it has none. */
    fun buildFileName(url: String?): String {
        val last = url?.let { Uri.parse(it).lastPathSegment }
        return if (!last.isNullOrEmpty()) last else "receipt_${System.currentTimeMillis()}.pdf"
    }
}

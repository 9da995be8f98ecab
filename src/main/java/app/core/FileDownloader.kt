package app.core

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import android.webkit.URLUtil

/**
 * Files a web page offers for download: handed to the system download manager, saved in the
 * public Downloads folder under the page's file name, with a notification when done.
 */
object FileDownloader {

    fun download(context: Context, url: String?, title: String?, description: String?, mimeType: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return false
        val fileName = URLUtil.guessFileName(url, null, mimeType)
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(title ?: fileName)
            .setDescription(description)
            .setMimeType(mimeType)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        manager.enqueue(request)
        return true
    }

    /** The MIME type of the URL's file extension, or null when it has none. */
    fun guessMimeType(url: String?): String? {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url ?: return null)
        return if (extension.isNullOrEmpty()) null else MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
    }
}

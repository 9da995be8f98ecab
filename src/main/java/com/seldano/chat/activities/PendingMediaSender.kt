/*
 * Runnable, posted to the chat activity's handler, that delivers one pending media item. When a
 * uri is given, local URIs are resolved to a file path and sent with sendMedia, while other URIs
 * go to sendPickedUri. Without a uri, the activity's pendingFile is sent instead, flagged true.
 * Each send is launched on the main dispatcher.
 */
package com.seldano.chat.activities

import android.net.Uri
import common.CoroutineLauncher
import common.LocalUriChecker
import common.MainDispatchers
import common.UriPathResolver
import java.io.File

// Sends the pending media once the chat session is connected; until then it re-posts itself every 500 ms.
class PendingMediaSender internal constructor(
    private val activity: ChatActivity,
    private val uri: Uri?
) : Runnable {
    override fun run() {
        val session = activity.chatSessionState()
        // A null or disconnected session falls to the else branch, which retries later.
        if (session != null && session.isConnected) {
            if (uri != null) {
                if (LocalUriChecker.isLocal(activity, uri)) {
                    val filePath: String? =
                        UriPathResolver().resolve(activity, uri)
                    // A path that cannot be resolved drops the item with no retry.
                    if (filePath != null) {
                        CoroutineLauncher.launch(MainDispatchers.main) {
                            activity.sendMedia(filePath, uri, false)
                        }
                    }
                } else {
                    CoroutineLauncher.launch(MainDispatchers.main) {
                        activity.sendPickedUri(uri)
                    }
                }
            } else {
                val file: File? = activity.pendingFile
                if (file != null) {
                    val filePath = file.absolutePath
                    if (filePath != null) {
                        CoroutineLauncher.launch(MainDispatchers.main) {
                            val nonNullUri: Uri = Uri.fromFile(java.io.File(filePath))
                            activity.sendMedia(filePath, nonNullUri, true)
                        }
                    }
                }
            }
        } else {
            activity.handler.postDelayed(this, 500L)
        }
    }
}

/*
 * Turns the chat's push messages into notifications. Messages reaching this service go through
 * handleRemoteMessage without a target screen, so a tap opens the app's launcher activity. The
 * companion function can take any RemoteMessage, but unless its data marks the chat as the source
 * it does nothing and returns false.
 */
package com.seldano.chat.fcm

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.seldano.chat.R

/**
 * Push messages of the medical chat. The host's messaging service hands them over through
 * SeldaNoClient.handlePushMessage; this one only takes those the chat sent.
 */
class MDFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        handleRemoteMessage(applicationContext, remoteMessage, null)
    }

    companion object {
        private const val CHANNEL_ID = "seldano_chat"

        /**
         * Shows a medical chat message as a notification that opens splashActivityClass (or the
         * app's launcher); false for a message the chat did not send.
         */
        fun handleRemoteMessage(context: Context, remoteMessage: RemoteMessage, splashActivityClass: Class<out Activity>?): Boolean {
            val data = remoteMessage.data
            if (data["source"] != "seldano") {
                return false
            }
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from Android O on; creating an existing channel again does not
            // fail and can update its name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, context.getString(R.string.seldano_notification_channel), NotificationManager.IMPORTANCE_HIGH)
                )
            }
            val intent = if (splashActivityClass != null) Intent(context, splashActivityClass)
            else context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for matching
            // intents; FLAG_IMMUTABLE is required on Android 12 and later.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.mediquo_notification)
                .setContentTitle(data["title"] ?: context.getString(R.string.seldano_notification_title))
                .setContentText(data["message"])
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build()
            // The id is room_id's hash code, so a new message for the same room replaces that
            // room's notification; messages without room_id all share id 0 and replace each other.
            manager.notify(data["room_id"]?.hashCode() ?: 0, notification)
            return true
        }
    }
}

/*
 * Provides API 26 behavior for offline notifications. It creates a low-importance notification
 * channel that shows no badge, and it classifies the mobile data state reported by the telephony
 * manager.
 */
package app.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;

@TargetApi(26)
public class OfflineNotificationHandler extends NotificationHandler {

    @Override
    public final void createChannel(Context context) {
        NotificationChannel channel = NotificationChannels.create(
                "offline_notification_channel",
                "AdMob Offline Notifications",
                NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        context
                .getSystemService(NotificationManager.class)
                .createNotificationChannel(channel);
    }

    @Override
    public final int getConnectionType(Context context, TelephonyManager telephonyManager) {
        AdSdkTracing.traceNetwork();
        // Without ACCESS_NETWORK_STATE the answer is 1, the same as when mobile data is disabled.
        // Only enabled data returns 2.
        if (DeviceUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            // TelephonyManager.isDataEnabled exists from API 26, which matches the class's
            // @TargetApi(26).
            boolean hasDataConnection = telephonyManager.isDataEnabled();
            if (!hasDataConnection) {
                return 1;
            }

            return 2;
        }

        return 1;
    }
}

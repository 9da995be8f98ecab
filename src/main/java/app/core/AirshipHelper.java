package app.core;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.messagecenter.MessageCenter;
import com.urbanairship.push.PushMessage;

/**
 * Hands the pushes of the inbox service (Airship) to its message center: a push the service sent
 * becomes a message of the inbox that the home bell and the notification list show.
 */
public final class AirshipHelper {

    private AirshipHelper() {
    }

    public static boolean isAirshipMessage(RemoteMessage remoteMessage) {
        return remoteMessage != null && new PushMessage(remoteMessage.getData()).isAirshipPush();
    }

    /** Adds the push to the inbox; the inbox tells its listeners. */
    public static void handleAirshipMessage(Context context, RemoteMessage remoteMessage) {
        MessageCenter.shared().getInbox().addMessage(new PushMessage(remoteMessage.getData()));
    }

    /** The inbox service registers the device's push token; its stand-in has no server to tell. */
    public static void updateToken(Context context, String token) {
        Logger.debug("AirshipHelper", "push token updated");
    }
}

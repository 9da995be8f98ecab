package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.galtetia.one.AppRunner;
import com.galtetia.one.OneMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job 11: push messages; a completed order push while the app is closed shows its notification. */
@RunWith(AppRunner.class)
public class PushMessagesTest {

    private static RemoteMessage orderPush(String status) {
        return new RemoteMessage.Builder("sender@fcm")
                .addData("notification_type", "type_order_detail")
                .addData("order_hash", "h1")
                .addData("order_status", status)
                .addData("service_name", "airtime")
                .addData("notification_title", "Order update")
                .addData("notification_message", "Your airtime is on its way")
                .build();
    }

    @Test
    public void completedOrderPushShowsNotificationOthersDoNot() {
        OneMessagingService service = Robolectric.buildService(OneMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(orderPush("PROCESSING"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, Shadows.shadowOf(manager).getAllNotifications().size());

        service.onMessageReceived(orderPush("COMPLETED"));
        ShadowLooper.idleMainLooper();
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Order update", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Your airtime is on its way", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}

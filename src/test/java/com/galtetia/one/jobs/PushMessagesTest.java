/*
 * Tests how the messaging service handles data-only push messages in a Robolectric app. Each test
 * builds the service, feeds it a RemoteMessage through onMessageReceived and runs the main looper
 * so posted work finishes. It then reads the shadowed NotificationManager to check notifications,
 * or catches a local broadcast. The second test fakes the activity manager's task list so the app
 * appears to have the cards screen on top. In that state a cards push is expected to arrive as a
 * local broadcast that carries the push's data.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.galtetia.one.AppRunner;
import com.galtetia.one.OneMessagingService;
import com.galtetia.one.activity.SplashActivity;
import com.galtetia.one.cards.ui.BririMexCardActivity;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;
import com.google.firebase.messaging.RemoteMessage;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 11: push messages; a completed order push while the app is closed shows its notification, a
 * broadcast push its own; a cards push reaches the cards screen.
 */
@RunWith(AppRunner.class)
public class PushMessagesTest {

    /**
     * Builds a data-only order push in which only the status varies, so the two calls in the first
     * test differ by that one field. The sender id is arbitrary.
     */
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
        // create() runs the service's onCreate, so onMessageReceived is called on a set-up service
        // rather than a bare instance.
        OneMessagingService service = Robolectric.buildService(OneMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(orderPush("PROCESSING"));
        // Runs every task posted to the main looper; without this a notification posted
        // asynchronously would not be counted yet.
        ShadowLooper.idleMainLooper();
        // A processing order is expected to post nothing, so the later count of one belongs to the
        // completed push alone.
        assertEquals(0, Shadows.shadowOf(manager).getAllNotifications().size());

        service.onMessageReceived(orderPush("COMPLETED"));
        ShadowLooper.idleMainLooper();
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // String.valueOf turns the CharSequence, which may be styled, into a plain String for
        // assertEquals; a missing title becomes "null" and fails with a readable message.
        assertEquals("Order update", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Your airtime is on its way", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
    @Test
    public void broadcastPushShowsItsNotificationAndACardsPushOnTheCardsScreenIsBroadcastWithItsData() {
        OneMessagingService service = Robolectric.buildService(OneMessagingService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A broadcast push with a title and a deeplink but no message text.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("notification_type", "type_broadcast")
                .addData("notification_title", "Cashback week").addData("notification_deeplink", "rewards").build());
        ShadowLooper.idleMainLooper();
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Cashback week", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The notification's PendingIntent is shadowed to recover the Intent it would launch,
        // which shows where a tap leads.
        Intent open = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeView.class.getName(), open.getComponent().getClassName());
        // The deeplink value is expected to travel to the home screen under the "pay.extra.push"
        // extra.
        assertEquals("rewards", open.getStringExtra("pay.extra.push"));

        // The cards screen is on top: its fragments take the cards push, with the push's data.
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        // The fake task starts at the splash screen, as a launched app would, while its top
        // activity is the cards screen.
        task.baseIntent = new Intent().setClassName(app, SplashActivity.class.getName());
        task.topActivity = new ComponentName(app, BririMexCardActivity.class.getName());
        ActivityManager.AppTask appTask = ShadowAppTask.newInstance();
        Shadows.shadowOf(appTask).setTaskInfo(task);
        // Installs that single task as the app's only task, so any code that reads the app tasks
        // sees the cards screen on top.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(appTask));
        // A one-slot array lets the anonymous receiver hand its Intent back; a local variable
        // could not be assigned from inside it.
        Intent[] received = new Intent[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter("FirebaseMessagingCards"));
        // Same push type as before, but with the "cards-main" deeplink, which this test expects to
        // be routed to the open cards screen.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("notification_type", "type_broadcast")
                .addData("notification_deeplink", "cards-main").addData("notification_title", "Your card is on its way").build());
        ShadowLooper.idleMainLooper();
        // The push's data is expected inside a Bundle under "bundleData"; if no broadcast came,
        // received[0] is null and the test fails on it.
        assertEquals("Your card is on its way", received[0].getBundleExtra("bundleData").getString("notification_title"));
    }
}

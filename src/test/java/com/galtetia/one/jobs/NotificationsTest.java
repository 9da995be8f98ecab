/*
 * Exercises the Message Center inbox. receiveInboxPush hands a push bundle to the app's messaging
 * service, which puts a message into the shared inbox. The list, message and home screens then
 * read from that inbox. Because the inbox is shared state, the @After deletes every message left
 * in it, so that a message cannot carry over into another test, such as the empty-state check.
 */
package com.galtetia.one.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galtetia.one.AppRunner;
import com.galtetia.one.Backend;
import com.galtetia.one.OneMessagingService;
import com.galtetia.one.activity.HomeActivity;
import com.galtetia.one.activity.NotificationAirshipActivity;
import com.galtetia.one.activity.NotificationListActivity;
import com.galtetia.one.android.R;
import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.messagecenter.Message;
import com.urbanairship.messagecenter.MessageCenter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Job 10: a message of the inbox service shows in the inbox list, opens and is deleted; the home bell tells of it. */
@RunWith(AppRunner.class)
public class NotificationsTest {

    @After
    public void emptyInbox() {
        for (Message message : MessageCenter.shared().getInbox().getMessages()) {
            message.delete();
        }
    }

    /** The inbox service's push, as Firebase hands it to the app's messaging service. */
    private static void receiveInboxPush(String id, String title) {
        // The bundle holds the alert, the title and the message id (_uamid) under the push
        // library's keys; the id is what the list later hands on as message_id.
        Bundle data = new Bundle();
        data.putString("com.urbanairship.push.ALERT", "Your electricity bill is paid");
        data.putString("com.urbanairship.title", title);
        data.putString("_uamid", id);
        // Robolectric sets up the service, and the test calls it directly, as Firebase would on
        // delivery.
        Robolectric.setupService(OneMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void anInboxMessageIsListedOpenedAndDeleted() throws Exception {
        try (Backend backend = new Backend()) {
            receiveInboxPush("m1", "Bill paid");
            NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
            RecyclerView recycler = list.findViewById(R.id.preview_message_recycler);
            // The list fills asynchronously; one row is awaited because the inbox holds only the
            // message just received.
            Backend.await(() -> recycler.getChildCount() == 1);
            View row = recycler.getChildAt(0);
            assertEquals("Bill paid", ((TextView) row.findViewById(R.id.transaction_item_name)).getText().toString());
            assertEquals(View.GONE, list.findViewById(R.id.empty_container).getVisibility());

            row.performClick();
            Intent open = Shadows.shadowOf(list).getNextStartedActivity();
            assertEquals(NotificationAirshipActivity.class.getName(), open.getComponent().getClassName());
            // The row passes the id from the push, m1, to the message screen.
            assertEquals("m1", open.getStringExtra("message_id"));

            NotificationAirshipActivity message = Robolectric.buildActivity(NotificationAirshipActivity.class, open).setup().get();
            // Closing the message sets result code 1 and removes m1 from the inbox, as the two
            // asserts check.
            message.findViewById(R.id.end_button_image).performClick();
            assertEquals(1, Shadows.shadowOf(message).getResultCode());
            assertNull(MessageCenter.shared().getInbox().getMessage("m1"));
        }
    }

    @Test
    public void anEmptyInboxShowsTheEmptyState() throws Exception {
        try (Backend backend = new Backend()) {
            NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
            // With no messages, the empty container is awaited and the message container stays
            // hidden.
            Backend.await(() -> list.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, list.findViewById(R.id.message_container).getVisibility());
        }
    }

    @Test
    public void theHomeBellShowsANewMessageAndOpensTheInbox() throws Exception {
        try (Backend backend = new Backend()) {
            DeepLinkTest.chooseCountry();
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            HomeActivity home = controller.get();
            receiveInboxPush("m2", "Cashback");
            com.galtetia.one.components.BellView bell = home.findViewById(R.id.bell_view);
            // The bell's second child becomes visible once the pushed message has reached the
            // inbox.
            Backend.await(() -> bell.getChildAt(1).getVisibility() == View.VISIBLE);

            bell.performClick();
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            // Home may start other screens before the inbox, so started intents are drained until
            // the inbox's; an intent without a component is skipped.
            while (next != null && !NotificationListActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                next = Shadows.shadowOf(home).getNextStartedActivity();
            }
            assertEquals(NotificationListActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}

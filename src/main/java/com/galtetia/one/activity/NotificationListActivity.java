/*
 * Lists the Airship message-center inbox, shows an empty state when the inbox has no messages, and
 * opens a tapped message in NotificationAirshipActivity. onCreate wires the views and starts
 * loadMessages; the inbox fetch calls back onMessagesLoaded, which re-reads the inbox into
 * messages and displays them through bindMessages. Pull-to-refresh and any result other than -1
 * from the detail screen both go through resetAndReload. The loading flag lets only one fetch run
 * at a time, and destroyed makes a late callback do nothing after onDestroy.
 */
package com.galtetia.one.activity;

import dagger.android.AndroidInjection;
import app.core.MessageListAdapter;
import app.core.TopBarView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtetia.one.android.R;
import com.galtetia.one.ui.i18n.Dictionary;

import java.util.ArrayList;
import java.util.List;

public class NotificationListActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    private RecyclerView messageRecycler;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Null until the first non-empty bind, and set back to null by resetAndReload so that the next
     * bind builds a fresh adapter.
     */
    private MessageListAdapter messageAdapter;

    private boolean destroyed = false;
    private boolean loading = false;

    private LinearLayout messageContainer;
    private LinearLayout emptyContainer;

    /**
     * Replaced by the inbox's list after every fetch; onItemClick indexes into it by position.
     */
    private List<com.urbanairship.messagecenter.Message> messages = new ArrayList<>();

    private Button noMessageButton;

    private void showEmptyState() {
        emptyContainer.setVisibility(View.VISIBLE);
        messageContainer.setVisibility(View.GONE);
    }

    private void showMessageList() {
        emptyContainer.setVisibility(View.GONE);
        messageContainer.setVisibility(View.VISIBLE);
    }

    private void loadMessages() {
        // A call made while a fetch is running is dropped, so the earlier fetch's callback is the
        // one that updates the screen.
        if (!loading) {
            loading = true;
            com.urbanairship.messagecenter.MessageCenter.shared().getInbox()
                    .fetchMessages(this::onMessagesLoaded);
        }
    }

    /**
     * The success flag is not checked: whatever the inbox currently holds is shown, and the swipe
     * spinner, loading dialog and loading flag are reset either way.
     */
    private void onMessagesLoaded(boolean successful) {
        if (destroyed) {
            return;
        }
        messages = com.urbanairship.messagecenter.MessageCenter.shared().getInbox().getMessages();
        bindMessages();
        hideLoadingDialog();
        swipeRefresh.setRefreshing(false);
        loading = false;
    }

    private void bindMessages() {
        if (messages.isEmpty()) {
            showEmptyState();
        } else {
            // The first non-empty result creates the adapter and layout manager; later results
            // reuse that adapter by swapping in the new list.
            if (messageAdapter == null) {
                messageAdapter = new MessageListAdapter(messages, this);
                messageRecycler.setLayoutManager(new LinearLayoutManager(this));
                messageRecycler.setVisibility(View.VISIBLE);
                messageRecycler.setAdapter(messageAdapter);
            } else {
                messageAdapter.updateMessages(messages);
                messageAdapter.notifyDataChanged();
            }
            messageRecycler.scheduleLayoutAnimation();
            showMessageList();
        }
    }

    /**
     * Dropping the adapter makes bindMessages rebuild it; the swipe spinner is stopped because the
     * full-screen loading dialog takes over.
     */
    private void resetAndReload() {
        if (messageAdapter != null) {
            messageAdapter.clear();
            messageAdapter.notifyDataChanged();
            messageAdapter = null;
        }

        swipeRefresh.setRefreshing(false);
        showLoading(true);
        loadMessages();
    }

    @Override
    protected ViewGroup getRootContainer() {
        return null;
    }

    @Override
    public String getTrackingCategory() {
        return "NotificationListActivity";
    }

    @Override
    public String getTrackingLabel() {
        return "NotificationListActivity";
    }

    @Override
    public String getActivityName() {
        return NotificationListActivity.class.getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 comes from onItemClick. Any result other than -1, such as the 1 set after a
        // delete, reloads the list, while a plain close leaves it unchanged.
        if (requestCode == 0) {
            if (resultCode != -1) {
                resetAndReload();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(dataHelper.getNavigationIcon()) || view.equals(noMessageButton)) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_message_list);
        showLoading(true);
        messageRecycler = findViewById(R.id.preview_message_recycler);
        messageContainer = findViewById(R.id.message_container);
        emptyContainer = findViewById(R.id.empty_container);
        TextView noMessage = findViewById(R.id.no_message);
        TextView noMessageInfo = findViewById(R.id.no_message_info);
        noMessageButton = findViewById(R.id.no_message_button);
        TextView allMessage = findViewById(R.id.all_message);
        allMessage.setText(Dictionary.translate(R.string.all_messages));
        noMessage.setText(Dictionary.translate(R.string.no_messages));
        noMessageInfo.setText(Dictionary.translate(R.string.no_messages_info));
        noMessageButton.setText(Dictionary.translate(R.string.no_messages_button));
        noMessageButton.setOnClickListener(this);

        dataHelper = new TopBarView(findViewById(R.id.top_bar), "normal", this);
        dataHelper.getEndButtonText().setVisibility(View.GONE);
        dataHelper.getTitleView().setText(Dictionary.translate(R.string.notifications));
        swipeRefresh = findViewById(R.id.swipe_container);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setColorSchemeResources(R.color.primary_color);
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        resetAndReload();
                    }
                });
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        // Set before super so that an inbox callback arriving later skips touching the views.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // pos is used directly as an index into messages, so it must fall within the list that was
        // last bound.
        if (messages != null && !messages.isEmpty()) {
            if (messages.get(pos) != null) {
                Intent intent = new Intent(this, NotificationAirshipActivity.class);
                intent.putExtra("message_url", messages.get(pos).getMessageBodyUrl());
                intent.putExtra("message_id", messages.get(pos).getMessageId());
                // Started with request code 0 so that onActivityResult can tell when the message
                // was deleted.
                startActivityForResult(intent, 0);
            }
        }
    }
}

/*
 * Shows one notification message, chosen by an index from the launching intent and loaded
 * asynchronously through NotificationController. onCreate finds the views and sets up the top bar
 * before asking for the message, because the load callback fills those views through bindMessage,
 * which drives showDate, loadImage and bindActionButton. The message's first button, if any,
 * becomes actionData, and its click runs performButtonAction, which walks the button's custom
 * parameters through handleCustomParameter until one starts a service request. The top bar's close
 * and end buttons both leave the screen, the end button after deleting the message and setting its
 * index as the result code.
 */
package com.galtetia.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.Message;
import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.bumptech.glide.Priority;
import app.core.AppUtils;
import com.galtetia.one.DeepLinkHandler;
import com.galtetia.one.R;
import com.galtetia.one.controller.NotificationController;
import com.galtetia.one.model.DynamicUrl;
import app.core.TopBar;
import app.core.ImageLoader;
import com.galtetia.one.ui.i18n.Dictionary;

import dagger.android.AndroidInjection;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class NotificationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "message_index" extra in onCreate and -1 when that extra is missing; it is
     * also the result code when the message is deleted.
     */
    private int messageIndex = 0;
    private Message message;
    /**
     * First button of the loaded message, or null when it has none; it decides which branch
     * bindActionButton takes.
     */
    private Message.Button actionData;
    private TextView titleView;
    private TextView messageView;
    private TextView dateView;
    private Button actionButton;
    private ImageView imageView;
    private CardView actionContainer;
    /**
     * Shows formatted date for the given date
     *
     * @param d the given date
     */
    private void showDate(Date d) {
        if (d != null) {
            // Whole days between the send date and now, handed with the date to
            // AppUtils.formatDate; a null date leaves the date view as the layout set it.
            long days = AppUtils.getTimeDifference(d.getTime(), System.currentTimeMillis(), TimeUnit.DAYS);

            dateView.setText(AppUtils.formatDate(days, d, getResources()));
        }
    }

    /**
     * Bind the message data
     */
    private void bindMessage() {
        // Runs from the load callback; a null message leaves every view unbound.
        if (message != null) {
            titleView.setText(message.getTitle());
            messageView.setText(message.getText());
            showDate(message.getSendDate());
            loadImage(message.getUrlIcon());
            bindActionButton();
            // The message is reported opened and the controller refreshed only after the views are
            // filled.
            message.hasBeenOpenedByUser(this);
            NotificationController.refresh();
        }
    }

    /**
     * Load the Image with glide or hide the image view if no url is provided
     *
     * @param url of the image or null
     */
    private void loadImage(String url) {
        if (url != null && !url.isEmpty()) {

            // Requested at immediate priority so the image goes ahead of other queued loads.
            ImageLoader.with(this)
                    .load(url)
                    .priority(Priority.IMMEDIATE)
                    .into(imageView);
        } else {
            // Null and empty URLs both hide the image view rather than leaving an empty slot.
            imageView.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Bind the Action Button
     */
    private void bindActionButton() {
        if (actionData != null) {
            // A null or empty title keeps the button's existing text.
            if (actionData.getTitle() != null && !actionData.getTitle().isEmpty()) {
                actionButton.setText(actionData.getTitle());
            }

            // Only this branch makes the container visible; otherwise its visibility stays as the
            // layout set it.
            actionContainer.setVisibility(android.view.View.VISIBLE);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performButtonAction();
                }
            });
        } else {
            actionButton.setText(Dictionary.translate(R.string.no_messages_button));

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no action, the button goes to HomeActivity; FLAG_ACTIVITY_CLEAR_TOP
                    // clears activities above an existing HomeActivity in the task, and finish
                    // removes this screen.
                    Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                    finish();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Perform the action of the Button based on the given custom parameters
     */
    private void performButtonAction() {
        if (actionData != null) {
            HashMap<String, String> customParameters = actionData.getCustomParameters();
            boolean opened = false;
            // The click is reported before any parameter is handled, even when no key matches.
            actionData.hasBeenClickedByUser(this);

            // HashMap iteration order is not fixed, so with several keys the order they are
            // handled in can vary; a "url" key returns false and the loop goes on, and only
            // "service" stops it.
            for (String key : customParameters.keySet()) {
                opened = handleCustomParameter(key, customParameters);

                if (opened) {
                    break;
                }
            }
        }
    }

    /**
     * Process the Given Key
     *
     * @param key      of a parameter
     * @param mappings all of the parameters
     * @return true if a service request was started, so no other parameter is processed
     */
    private boolean handleCustomParameter(String key, HashMap mappings) {
        boolean opened = false;
        // The key is lowercased for matching, so "URL" or "Service" also match, while the value is
        // still looked up with the original key.
        switch (key.toLowerCase()) {
            case "url":
                startActivity(WebviewActivity.createBlockIntent(this, (String) mappings.get(key), ""));

                break;

            case "service":
                // Loading is shown before the request and hidden in both callbacks, so it stays up
                // until the request ends either way.
                showLoading(true);
                DeepLinkHandler.openDynamicUrl(new DynamicUrl(), Uri.parse((String) mappings.get(key)), this, new ApolloCall.Callback() {
                    @Override
                    public void onResponse(Response response) {
                        // Posted to the main looper because the dialog is UI and the Apollo
                        // callback may arrive on another thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                            }
                        });
                    }


                    @Override
                    public void onFailure(ApolloException e) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                            }
                        });
                    }
                });

                // Starting the request counts as handled, which ends performButtonAction's loop.
                opened = true;

                break;
        }

        // Keys other than "url" and "service" match no case and return false, letting the loop try
        // the next key.
        return opened;
    }

    @Override
    public String getTrackingCategory() {
        return "NotificationActivity";
    }

    @Override
    public String getTrackingLabel() {
        return "NotificationActivity";
    }

    @Override
    public String getActivityName() {
        return NotificationActivity.class.getSimpleName();
    }

    @Override
    public void onBackPressed() {
        prepareExit();

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by equality against the top bar's buttons, since this activity is the
        // click listener for both.
        if (v.equals(dataHelper.getCloseButton())) {
            prepareExit();
            // onBackPressed also calls prepareExit, so on this path it runs twice.
            onBackPressed();
        } else if (v.equals(dataHelper.getEndButtonImage())) {
            // The message index replaces RESULT_OK from onCreate as the result code, and is set
            // before the message is deleted.
            setResult(messageIndex);
            NotificationController.deleteMessage(message);
            NotificationController.refresh();
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // RESULT_OK is the default result; only the delete action in onClick overrides it.
        setResult(Activity.RESULT_OK);
        messageIndex = getIntent().getIntExtra("message_index", -1);
        setContentView(R.layout.activity_notification);
        imageView = (ImageView) findViewById(R.id.image_notification);
        actionButton = (Button) findViewById(R.id.action_button);
        actionContainer = (CardView) findViewById(R.id.action_button_container);
        titleView = (TextView) findViewById(R.id.title_);
        messageView = (TextView) findViewById(R.id.message);
        dateView = (TextView) findViewById(R.id.date);
        // Tags the image for a shared-element transition matched by the name "details:image".
        ViewCompat.setTransitionName(imageView, "details:image");
        showLoading(true);
        // dataHelper must exist before its buttons are styled below and before onClick compares
        // views against them.
        dataHelper = new TopBar(findViewById(com.galtetia.one.android.R.id.top_bar), "inverse", this);
        dataHelper.getIconView().setVisibility(android.view.View.GONE);
        dataHelper.getTitleView().setText(Dictionary.translate(R.string.notifications));
        dataHelper.getIconView().setVisibility(android.view.View.GONE);
        dataHelper.getEndButtonImage().setImageDrawable(AppUtils.getDrawable(R.drawable.ic_delete, true));
        dataHelper.getCloseButton().setImageDrawable(AppUtils.getDrawable(R.drawable.icon_close, true));

        // The load is asynchronous; the views are found above because the callback writes to them
        // through bindMessage.
        NotificationController.loadMessage(messageIndex, new A4S.MessageCallback() {
            @Override
            public void onResult(Message message, int i) {
                NotificationActivity.this.message = message;

                // The message is marked read as soon as it arrives, before it is bound and
                // reported opened.
                if (NotificationActivity.this.message != null) {
                    NotificationActivity.this.message.setRead(true);
                }

                // Only the first button is used; any further buttons are ignored.
                if (message != null && message.countButtons() > 0) {
                    actionData = NotificationActivity.this.message.getButton(0);
                }

                bindMessage();
                hideLoadingDialog();
            }

            @Override
            public void onError(int i, String s) {
                // On error the views stay unbound and only the loading dialog is hidden.
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so the dialog shown there is hidden here whether or not the
        // message has arrived.
        hideLoadingDialog();
    }

    @Override
    protected ViewGroup getRootContainer() {
        // No root container is supplied to the base class.
        return null;
    }
}

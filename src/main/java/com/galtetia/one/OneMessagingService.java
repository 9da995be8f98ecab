/*
 * Receives Firebase push messages and either forwards them or turns them into system
 * notifications. onMessageReceived first passes each message to SeldaNoClient when an instance
 * exists. It then hands data messages that AirshipHelper or PushMessage recognise to
 * AirshipHelper, and posts all other data messages, copied into a Bundle, to mHandler on the main
 * looper. The handler branches on notification_type: order messages check whether the app's task
 * shows that order and either broadcast a refresh through the BroadcastHelper set up in onCreate
 * or call displayNotification, while broadcast messages go through displayNotifications. Both
 * display methods post on one channel id under the fixed id 123.
 */
package com.galtetia.one;


import app.core.AirshipHelper;
import app.core.BroadcastHelper;
import app.core.Diagnostics;
import app.core.FormPresenter;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.NotificationChannels;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Keep;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.galtetia.one.activity.SplashActivity;
import com.galtetia.one.activity.TransactionActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.OrderConfirmation;
import com.galtetia.one.model.Transaction;
import com.seldano.chat.SeldaNoClient;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.urbanairship.push.PushMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@Keep
@Instrumented
public class OneMessagingService extends FirebaseMessagingService {

  /**
   * Set in onCreate, which the service lifecycle runs before any message arrives. The handler uses
   * it to send in-app broadcasts instead of notifications.
   */
  private BroadcastHelper mLocalBroadcastManager;
  /**
   * On API 23 and above FLAG_IMMUTABLE is added, since that constant exists only from that level.
   * flag_update reuses an existing PendingIntent and replaces its extras, while flag_cancel
   * cancels the existing one and creates a new one.
   */
  final int flag_update = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
  final int flag_cancel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
  /**
   * Bound to the main looper, so handleMessage runs on the main thread rather than on the thread
   * that calls onMessageReceived. Every message it gets carries the remote data copied into a
   * Bundle.
   */
  private final Handler mHandler =
      new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          Bundle data = msg.getData();

          HashMap<String, Object> map = new HashMap<>();
          Logger.info("A4S  OneMessagingService", "non Accengage message " + data);
          // Every message reaching the handler is logged as a "firebase" event with the full
          // Bundle text, before any branching.
          map.put("sender", "firebase");
          map.put("body", data.toString());
          Diagnostics.errorReporter.logEvent("onMessageReceived", "", map);
          // The "FirebaseMessagingOrder" broadcast carries the whole Bundle under "bundleData" and
          // is sent only when the order on screen matches the message.
          Intent mIntent = new Intent("FirebaseMessagingOrder");
          mIntent.putExtra("bundleData", data);

          if ("type_order_detail".equals(data.getString("notification_type"))) {
            ActivityManager am =
                (ActivityManager) GaltetiaOneApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

            if (am != null) {

              // A completed order notifies FormPresenter before the task lookup and whatever its
              // outcome, so this happens even when no notification is shown.
              if ("COMPLETED".equals(data.getString("order_status"))) {
                FormPresenter.onOrderCompleted(getApplicationContext());
              }

              int sdkVersion = Build.VERSION.SDK_INT;
              // Starts true so that, if no task of this app is found, the notification that opens
              // the launch intent is posted after the loop.
              boolean displayNotification = true;
              try {
                if (sdkVersion >= Build.VERSION_CODES.M) {
                  List<ActivityManager.AppTask> l = am.getAppTasks();

                  // Only the first task whose base component belongs to this package is examined;
                  // the break below stops the scan there. Its index matters below, where i == 0
                  // means it is the first task in the list.
                  for (int i = 0; i < l.size(); i++) {
                    if (GaltetiaOneApp.getAppContext()
                        .getPackageName()
                        .equalsIgnoreCase(
                            l.get(i).getTaskInfo().baseIntent.getComponent().getPackageName())) {
                      // once the app's task is found the fallback notification is not shown
                      displayNotification = false;
                      ComponentName componentName = l.get(i).getTaskInfo().topActivity;
                      String currentActivity = componentName.getClassName();

                      // Only the order confirmation and transaction screens can take an in-app
                      // update; any other top activity gets a notification that opens
                      // TransactionActivity.
                      if (currentActivity.equals(OrderConfirmation.class.getName())
                          || currentActivity.equals(TransactionActivity.class.getName())) {
                        Class activity =
                            currentActivity.equals(OrderConfirmation.class.getName())
                                ? OrderConfirmation.class
                                : TransactionActivity.class;
                        Logger.info("A4S  OneMessagingService", "send broadcast ");

                        // For the first listed task the on-screen order is compared with the
                        // message. For example, when OrderConfirmation.orderCode is "A1" and
                        // order_hash is "A1", the broadcast refreshes the screen; a null, empty or
                        // different code posts a notification that opens TransactionActivity
                        // instead.
                        if (i == 0) {

                          String currentOrderHash = "";

                          if (currentActivity.equals(OrderConfirmation.class.getName())) {

                            currentOrderHash = OrderConfirmation.orderCode;
                          } else if (currentActivity.equals(
                              TransactionActivity.class.getName())) {

                            currentOrderHash = TransactionActivity.orderHash;
                          }

                          String orderHash = data.getString("order_hash");

                          if (currentOrderHash != null
                              && !currentOrderHash.isEmpty()
                              && currentOrderHash.equals(orderHash)) {
                            mLocalBroadcastManager.send(mIntent);
                          } else {
                            displayNotification(data, false, null);
                          }
                        } else {
                          // For a later task, the notification reopens the same screen class with
                          // FLAG_ACTIVITY_SINGLE_TOP and the message data.
                          displayNotification(data, false, activity);
                        }
                      } else {
                        Logger.info("A4S  OneMessagingService", "bind notification false ");
                        displayNotification(data, false, null);
                      }

                      break;
                    }
                  }
                } else {
                  // Below API 23 the same decision is made from getRunningTasks, reading
                  // baseActivity and topActivity directly instead of through AppTask task info.
                  List<ActivityManager.RunningTaskInfo> l = am.getRunningTasks(Integer.MAX_VALUE);

                  for (int i = 0; i < l.size(); i++) {
                    if (GaltetiaOneApp.getAppContext()
                        .getPackageName()
                        .equalsIgnoreCase(l.get(i).baseActivity.getPackageName())) {
                      // once the app's task is found the fallback notification is not shown
                      displayNotification = false;
                      ComponentName componentName = l.get(i).topActivity;
                      String currentActivity = componentName.getClassName();

                      if (currentActivity.equals(OrderConfirmation.class.getName())
                          || currentActivity.equals(TransactionActivity.class.getName())) {
                        Class activity =
                            currentActivity.equals(OrderConfirmation.class.getName())
                                ? OrderConfirmation.class
                                : TransactionActivity.class;
                        Logger.info("A4S  OneMessagingService", "send broadcast ");
                        if (i == 0) {

                          String currentOrderHash = "";

                          if (currentActivity.equals(OrderConfirmation.class.getName())) {

                            currentOrderHash = OrderConfirmation.orderCode;
                          } else if (currentActivity.equals(
                              TransactionActivity.class.getName())) {

                            currentOrderHash = TransactionActivity.orderHash;
                          }

                          String orderHash = data.getString("order_hash");

                          if (currentOrderHash != null
                              && !currentOrderHash.isEmpty()
                              && currentOrderHash.equals(orderHash)) {
                            mLocalBroadcastManager.send(mIntent);
                          } else {
                            displayNotification(data, false, null);
                          }
                        } else {
                          displayNotification(data, false, activity);
                        }
                      } else {
                        Logger.info("A4S  OneMessagingService", "bind notification false ");
                        displayNotification(data, false, null);
                      }
                      break;
                    }
                  }
                }
              } catch (Exception e) {
                // a failed lookup falls back to the full notification below
                Logger.info("A4S  OneMessagingService", "task lookup error: " + e.getMessage());
                // Reporting covers failures such as a null component or top activity in the task
                // info. Resetting the flag posts the notification even if the loop had already
                // cleared it before throwing.
                Diagnostics.errorReporter.report(e);
                displayNotification = true;
              }

              // Posted with isReceivedCompleteNotification true, so the notification opens the
              // app's launch intent when one exists.
              if (displayNotification) {
                Logger.info("A4S  OneMessagingService", "bind notification true ");
                displayNotification(data, true, null);
              }
            }
          } else if ("type_broadcast".equals(data.getString("notification_type"))) {
            // Only the "cards-main" deeplink on API 23 and above tries an in-app broadcast. Every
            // other broadcast message posts the notification that opens HomeView with the
            // deeplink.
            if ("cards-main".equals(data.getString("notification_deeplink"))) {
              Intent cardsIntent = new Intent("FirebaseMessagingCards");
              cardsIntent.putExtra("bundleData", data);
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityManager am =
                    (ActivityManager)
                        GaltetiaOneApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

                if (am != null) {
                  try {
                    List<ActivityManager.AppTask> l = am.getAppTasks();

                    for (int i = 0; i < l.size(); i++) {
                      if (GaltetiaOneApp.getAppContext()
                          .getPackageName()
                          .equalsIgnoreCase(
                              l.get(i).getTaskInfo().baseIntent.getComponent().getPackageName())) {
                        ComponentName componentName = l.get(i).getTaskInfo().topActivity;
                        String currentActivity = componentName.getClassName();
                        // NetworkUtils.isAllowedActivity decides whether the top screen of this
                        // app's task can take the "FirebaseMessagingCards" broadcast. In the first
                        // listed task it does; in a later task a notification opening
                        // SplashActivity is posted instead. Either way the handler returns.
                        if (NetworkUtils.isAllowedActivity(currentActivity)) {
                          if (i == 0) {
                            Logger.info("A4S  OneMessagingService", "send broadcast ");
                            mLocalBroadcastManager.send(cardsIntent);
                          } else {
                            displayNotifications(data, false);
                          }
                          return;
                        } else {
                          Logger.info("A4S  OneMessagingService", "bind notification false ");
                          displayNotifications(data, false);
                          return;
                        }
                      }
                      displayNotifications(data, false);
                    }
                    // When the list had tasks, the message was already handled inside the loop, so
                    // the final notification is skipped. An empty list or a caught exception falls
                    // through to it.
                    if (!l.isEmpty()) {
                      return;
                    }
                  } catch (Exception e) {
                    // falls through to the full notification below
                  }
                }
              }

              displayNotifications(data, true);
            } else {
              displayNotifications(data, true);
            }
          }
        }
      };

  private void displayNotification(Bundle data, boolean isReceivedCompleteNotification, Class c) {
    String orderHash = data.getString("order_hash");
    String orderStatus = data.getString("order_status");
    String serviceName = data.getString("service_name");
    String notificationTitle = data.getString("notification_title");
    String notificationMessage = data.getString("notification_message");
    String paymentRequired = data.getString("payment_required");

    Logger.debug(
        "SUCCESS ON RECEIVE notification:",
        orderHash
            + " -- "
            + orderStatus
            + " ---- "
            + data.keySet()
            + " // "
            + data
            );

    // Nothing is posted unless service_name, order_hash, order_status, notification_title and
    // notification_message are all non-empty and the status is COMPLETED or REFUND. An order with
    // status "PENDING" is logged above and then dropped.
    if (serviceName != null
        && !serviceName.isEmpty()
        && orderHash != null
        && !orderHash.isEmpty()
        && orderStatus != null
        && !orderStatus.isEmpty()
        && notificationTitle != null
        && !notificationTitle.isEmpty()
        && notificationMessage != null
        && !notificationMessage.isEmpty()
        && (orderStatus.equals("COMPLETED") || orderStatus.equals("REFUND"))
        ) {

      Transaction transaction = new Transaction();
      transaction.setTransactionServiceTypeName(serviceName);
      transaction.setTransactionStatus(orderStatus);
      transaction.setTransactionHash(orderHash);
      // Boolean.valueOf gives true only for "true" in any letter case, so a missing
      // payment_required gives false.
      transaction.setPaymentRequired(Boolean.valueOf(paymentRequired));

      Intent notificationIntent =
          new Intent(GaltetiaOneApp.getAppContext(), TransactionActivity.class);
      // The transaction travels as Gson JSON under "bundleTransaction", produced through the
      // instrumented toJson call.
      notificationIntent.putExtra("bundleTransaction", GsonInstrumentation.toJson(new Gson(), transaction));
      // Request code 0 with flag_cancel replaces any earlier PendingIntent for this intent, so
      // only the newest transaction extras are delivered.
      PendingIntent pendingIntent =
          PendingIntent.getActivity(
              GaltetiaOneApp.getAppContext(), 0, notificationIntent, flag_cancel);

      // The launch intent replaces the transaction screen only when the package manager returns
      // one; otherwise the TransactionActivity intent stays.
      if (isReceivedCompleteNotification) {

        // bring the app to the front
        Intent intent =
            this.getPackageManager().getLaunchIntentForPackage("com.galtetia.one.android");
        if (intent != null) {
          intent.putExtra("bundleData", data);
          pendingIntent =
              PendingIntent.getActivity(GaltetiaOneApp.getAppContext(), 0, intent, flag_update);
        }

      }

      // A screen class overrides both earlier choices. The random request code makes this
      // PendingIntent unlikely to match an existing one, so flag_update does not rewrite other
      // notifications' extras.
      if (c != null) {
        notificationIntent =
            new Intent(GaltetiaOneApp.getAppContext(), c)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("bundleData", data);
        pendingIntent =
            PendingIntent.getActivity(
                GaltetiaOneApp.getAppContext(), new Random().nextInt(), notificationIntent, flag_update);
      }

      String CHANNEL_ID = "GaltetiaOneNotificationChannel";

      NotificationCompat.Builder notificationBuilder =
          new NotificationCompat.Builder(GaltetiaOneApp.getAppContext(), CHANNEL_ID)
              .setSmallIcon(R.drawable.notification_icon)
              .setContentTitle(notificationTitle)
              .setContentText(notificationMessage)
              .setPriority(Notification.PRIORITY_DEFAULT)
              .setContentIntent(pendingIntent)
              .setAutoCancel(true);

      // From API 26 a notification needs its channel. The channel is created before each notify,
      // and creating one that already exists does not duplicate it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        String CHANNEL_NAME = "GaltetiaOne Channel Name";
        String CHANNEL_DESCRIPTION = "GaltetiaOne Channel Description";
        int IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel notificationChannel =
            NotificationChannels.create(CHANNEL_ID, CHANNEL_NAME, IMPORTANCE);
        notificationChannel.setDescription(CHANNEL_DESCRIPTION);

        NotificationManager notificationManager =
            (NotificationManager)
                GaltetiaOneApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
          notificationManager.createNotificationChannel(notificationChannel);
          // The fixed id 123, shared with displayNotifications, means each new notification
          // replaces the previous one still showing rather than stacking.
          notificationManager.notify(123, notificationBuilder.build());
        }
      } else {
        NotificationManagerCompat notificationManagerCompat =
            NotificationManagerCompat.from(GaltetiaOneApp.getAppContext());
        notificationManagerCompat.notify(123, notificationBuilder.build());
      }
    }
  }

  private void displayNotifications(Bundle data, boolean isReceivedCompleteNotification) {

    String notificationTitle = data.getString("notification_title");
    String notificationMessage = data.getString("notification_message");

    String deeplink = data.getString("notification_deeplink");

    // Posts when either the title or the message is non-empty, unlike displayNotification, which
    // needs all of its fields.
    if ((notificationTitle != null && !notificationTitle.isEmpty())
        || (notificationMessage != null && !notificationMessage.isEmpty())) {
      PendingIntent pendingIntent;

      Intent notificationIntent = new Intent(GaltetiaOneApp.getAppContext(), SplashActivity.class);

      // By default the notification opens SplashActivity. The complete variant opens HomeView
      // instead, passing the deeplink as "pay.extra.push" with FLAG_ACTIVITY_NEW_TASK and
      // FLAG_ACTIVITY_SINGLE_TOP.
      pendingIntent =
          PendingIntent.getActivity(
              GaltetiaOneApp.getAppContext(), 0, notificationIntent, flag_cancel);

      if (isReceivedCompleteNotification) {

        notificationIntent = new Intent(GaltetiaOneApp.getAppContext(), HomeView.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("pay.extra.push", deeplink);

        pendingIntent =
            PendingIntent.getActivity(GaltetiaOneApp.getAppContext(), 0, notificationIntent, flag_cancel);

      }

      String CHANNEL_ID = "GaltetiaOneNotificationChannel";

      // Uses high priority and, from API 26, IMPORTANCE_HIGH, on the same channel id as
      // displayNotification.
      NotificationCompat.Builder notificationBuilder =
          new NotificationCompat.Builder(GaltetiaOneApp.getAppContext(), CHANNEL_ID)
              .setSmallIcon(R.drawable.notification_icon)
              .setContentTitle(notificationTitle)
              .setContentText(notificationMessage)
              .setPriority(Notification.PRIORITY_HIGH)
              .setContentIntent(pendingIntent)
              .setAutoCancel(true);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        String CHANNEL_NAME = "GaltetiaOne Channel Name";
        String CHANNEL_DESCRIPTION = "GaltetiaOne Channel Description";
        int IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel notificationChannel =
            NotificationChannels.create(CHANNEL_ID, CHANNEL_NAME, IMPORTANCE);
        notificationChannel.setDescription(CHANNEL_DESCRIPTION);

        NotificationManager notificationManager =
            (NotificationManager)
                GaltetiaOneApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
          notificationManager.createNotificationChannel(notificationChannel);
          notificationManager.notify(123, notificationBuilder.build());
        }
      } else {
        NotificationManagerCompat notificationManagerCompat =
            NotificationManagerCompat.from(GaltetiaOneApp.getAppContext());
        notificationManagerCompat.notify(123, notificationBuilder.build());
      }
    }
  }

  @Override
  public void onCreate() {

    mLocalBroadcastManager = BroadcastHelper.getInstance(this);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Logger.verbose("A4S OneMessagingService", "onMessageReceived from Sender ID: " + remoteMessage.getFrom());

    try {
      // SeldaNoClient sees each message first when an instance exists, and its handling does not
      // stop the checks below.
      if (SeldaNoClient.Companion.getInstance() != null) {
        SeldaNoClient.Companion.getInstance().handlePushMessage(remoteMessage, null);
      }
      if (!remoteMessage.getData().isEmpty()) {

        // Data messages recognised by AirshipHelper.isAirshipMessage or by
        // PushMessage.isAccengagePush are logged as "airship" events and left to AirshipHelper, so
        // they never reach mHandler.
        if (AirshipHelper.isAirshipMessage(remoteMessage)
            || new PushMessage(remoteMessage.getData()).isAccengagePush()) {
          HashMap<String, Object> map = new HashMap<>();
          map.put("sender", "airship");
          map.put("body", remoteMessage.getData().toString());
          Diagnostics.errorReporter.logEvent("onMessageReceived", "", map);
          AirshipHelper.handleAirshipMessage(getApplicationContext(), remoteMessage);
        } else {

          // Other data messages are copied entry by entry into a Bundle, all values as strings,
          // and queued to mHandler, which does the rest on the main thread.
          android.os.Message msg = mHandler.obtainMessage();
          Bundle bundle = new Bundle();
          for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
          }
          msg.setData(bundle);
          msg.sendToTarget();
        }
      } else {
        // Messages with no data only log the notification body; nothing else is done with them
        // here.
        Logger.info(
            "A4S  OneMessagingService",
            "Notification message: body="
                + (remoteMessage.getNotification() != null
                    ? remoteMessage.getNotification().getBody()
                    : "null"));
      }
    } catch (Exception e) {
      // Any exception in the steps above is logged and reported, not rethrown to the caller.
      Logger.info("A4S  OneMessagingService", "Notification message error: " + e.getMessage());
      Diagnostics.errorReporter.report(e);
    }
  }

  @Override
  public void onNewToken(String s) {
    // A new token goes to AirshipHelper and, when an instance exists, to SeldaNoClient, the same
    // two receivers onMessageReceived consults.
    AirshipHelper.updateToken(getApplicationContext(), s);
    if (SeldaNoClient.Companion.getInstance() != null) {
      SeldaNoClient.Companion.getInstance().updatePushToken(s);
    }
  }

}

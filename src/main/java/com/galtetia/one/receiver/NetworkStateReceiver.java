/*
 * Tracks whether a network is connected and posts an event on the default EventBus when that
 * changes. The static connected flag is public, and it keeps repeated connectivity broadcasts from
 * posting the connected event twice in a row.
 */
package com.galtetia.one.receiver;

import app.core.SizedValue;
import app.core.Logger3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

public class NetworkStateReceiver extends BroadcastReceiver {

    public static boolean connected = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger3.debug("NetworkStateReceiver", "CONNECTIVITY_CHANGED");

        if (context == null)
            return;

        try {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return;

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                // Posts only on a transition from not connected, then records the new state.
                if (!connected) {
                    // network connected event
                    EventBus.getDefault().post(new SizedValue(11574));
                    connected = true;
                }
            } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                connected = false;
                // network disconnected event
                EventBus.getDefault().post(new SizedValue(11575));
            }
        } catch (Exception ignored) { }
    }
}

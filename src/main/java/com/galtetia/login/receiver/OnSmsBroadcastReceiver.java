/*
 * Pulls a numeric verification code out of SMS Retriever broadcasts and hands it to the one
 * registered listener. Broadcasts with another action, a non-success status or no listener set yet
 * are dropped. Otherwise the first standalone digit run found is delivered.
 */
package com.galtetia.login.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the verification code out of an SMS delivered by the SMS Retriever.
 */
public class OnSmsBroadcastReceiver extends BroadcastReceiver {

    public interface Listener {
        void onSmsReceived(String sender, String code);
    }

    /**
     * The sign-in screen's name for a {@link Listener}.
     */
    public interface SmsListener extends Listener {
    }

    /**
     * Matches four to eight digits bounded by non-word characters. "Your code 123456" yields
     * 123456, while a nine-digit run yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("\\b(\\d{4,8})\\b");

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || listener == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            return;
        }
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        // A missing body is matched as empty text, so nothing is found and the listener is not
        // called.
        Matcher matcher = CODE.matcher(message == null ? "" : message);
        if (matcher.find()) {
            // The whole message text goes as the first argument and the captured digits as the
            // second.
            listener.onSmsReceived(message, matcher.group(1));
        }
    }
}

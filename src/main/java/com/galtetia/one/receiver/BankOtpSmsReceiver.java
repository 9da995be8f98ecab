/*
 * Pulls a numeric one-time code out of incoming SMS broadcasts and hands it to a single listener
 * registered beforehand with the expected sender key. register stores the listener and sender in
 * static fields shared by all receiver instances. onReceive decodes each PDU and scans the message
 * words, and notifyCode reports either the code or a failure and then clears both fields. Each
 * delivery is therefore one-shot: register must be called again before another code can be
 * reported.
 */
package com.galtetia.one.receiver;

import app.core.OtpListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.galtetia.one.controller.SettingsController;

public class BankOtpSmsReceiver extends BroadcastReceiver {
    private static String senderId;
    private static OtpListener listener;

    /**
     * Must run before the SMS arrives; a later call replaces both values, since only one listener
     * and sender pair is held.
     */
    public static void register(OtpListener _listener, String key) {
        listener = _listener;
        senderId = key;
    }

    /**
     * An empty code means nothing qualified and is reported as onOtpFailed; either way the fields
     * are cleared after the callback, so later calls in the same broadcast reach no listener.
     */
    private static void notifyCode(String code) {
        if (!code.isEmpty()) {
            if (listener != null) listener.onOtpReceived(code);
        }
        else {
            if (listener != null) listener.onOtpFailed();
        }
        clear();
    }

    public static void clear() {
        listener = null;
        senderId = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays empty until a word qualifies, so each early exit below reports a failure.
        String safeTokenCode = "";
        if (intent == null) {
            notifyCode(safeTokenCode);
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            notifyCode(safeTokenCode);
            return;
        }
        // pdus is the standard SMS extra holding one raw PDU per message part.
        Object[] pdus = (Object[]) bundle.get("pdus");
        try {
            if (pdus == null) {
                notifyCode(safeTokenCode);
                return;
            }
            // Without country settings no message is read and a failure is reported.
            if (SettingsController.getInstance().getApiCountry() == null) {
                notifyCode(safeTokenCode);
                return;
            }
            SettingsController.getInstance().getApiCountry().getBankSmsOtpByKey(senderId);
            for (Object pdu : pdus) {
                SmsMessage message = createSmsMessage(pdu, bundle);
                // A PDU that fails to decode reports failure right away, which clears the listener
                // before later parts are scanned.
                if (message == null) {
                    notifyCode(safeTokenCode);
                    continue;
                }
                String originatingAddress = message.getDisplayOriginatingAddress();
                // An SMS with no displayable sender is scanned the same way as one from the
                // registered sender.
                if (originatingAddress == null || originatingAddress.isEmpty()) {
                    String msgBody = message.getDisplayMessageBody();

                    String[] msgParts = msgBody.split(" ");

                    // Takes the first word made of 2 to 8 digits, optionally followed by one
                    // trailing dot: "123456." yields 123456, while "12.50" (dot not last) and
                    // "OTP:1234" are skipped.
                    for (String msgPart : msgParts) {
                        if (msgPart.contains(".")) {
                            int idx = msgPart.indexOf(".");
                            if (idx == msgPart.length() - 1 && msgPart.length() >= 3 && msgPart.length() < 10) {
                                StringBuilder sb = new StringBuilder(msgPart);
                                sb.deleteCharAt(msgPart.length() - 1);
                                if (sb.toString().matches("[0-9]+"))
                                    safeTokenCode = sb.toString();
                                else
                                    continue;
                            } else {
                                continue;
                            }
                        } else if (msgPart.length() >= 2 && msgPart.length() < 9 && msgPart.matches("[0-9]+")) {
                            safeTokenCode = msgPart;
                        } else {
                            continue;
                        }
                        // Reached only after safeTokenCode was set, so the first qualifying word
                        // wins.
                        break;
                    }

                    if (!safeTokenCode.isEmpty()) {
                        notifyCode(safeTokenCode);
                        return;
                    }
                } else if (originatingAddress.equals(senderId)) {
                    String msgBody = message.getDisplayMessageBody();
                    if (msgBody != null) {
                        String[] msgParts = msgBody.split(" ");

                        // Here a dotted match does not stop the scan; a later match replaces it,
                        // and only a plain numeric word ends the loop. For "Code 1234. ref 5678"
                        // the result is 5678.
                        for (String msgPart : msgParts) {
                            if (msgPart.contains(".")) {
                                int idx = msgPart.indexOf(".");
                                if (idx == msgPart.length() - 1 && msgPart.length() >= 3 && msgPart.length() < 10) {
                                    StringBuilder sb = new StringBuilder(msgPart);
                                    sb.deleteCharAt(msgPart.length() - 1);
                                    if (sb.toString().matches("[0-9]+"))
                                        safeTokenCode = sb.toString();
                                }
                            } else if (msgPart.length() >= 2 && msgPart.length() < 9 && msgPart.matches("[0-9]+")) {
                                safeTokenCode = msgPart;
                                break;
                            }
                        }

                        if (!safeTokenCode.isEmpty()) {
                            notifyCode(safeTokenCode);
                            return;
                        }
                    }
                } else {
                    // A message from any other sender reports failure, which also clears the
                    // registered sender for the rest of this broadcast.
                    notifyCode(safeTokenCode);
                }
            }
            // Covers a broadcast whose PDU array is empty, or an OTP sender message with no code.
            notifyCode(safeTokenCode);
        } catch (Exception exception) {
            // Any exception while reading settings or scanning text ends in a failure report
            // instead of escaping the receiver.
            notifyCode(safeTokenCode);
        }
    }

    /**
     * Decodes one PDU, passing the broadcast's format extra on API 23 and later, where the
     * single-argument overload is deprecated; returns null if decoding throws.
     */
    private static SmsMessage createSmsMessage(Object pdu, Bundle bundle) {
        SmsMessage message = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String format = bundle.getString("format");
                message = SmsMessage.createFromPdu((byte[]) pdu, format);
            } else {
                message = SmsMessage.createFromPdu((byte[]) pdu);
            }
        } catch (Exception ignored) {
        }
        return message;
    }
}

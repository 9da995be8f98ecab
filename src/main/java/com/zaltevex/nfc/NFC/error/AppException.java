package com.zaltevex.nfc.NFC.error;

import java.util.HashMap;
import java.util.Map;

/**
 * No constructor here sets the fields, so subclasses must fill them.
 */
public class AppException extends Exception {
    /**
     * errorCode is the error code.
     */
    protected int errorCode;
    protected String errorText;
    protected String errorDetail;

    /**
     * Maps error codes to their descriptions.
     */
    public static Map<Integer, String> messages = new HashMap<>();

    static {
        messages.put(200, "OK");
        messages.put(401, "You Are nOt authorization");
    }

    public String getErrorText() {
        return errorText;
    }

}

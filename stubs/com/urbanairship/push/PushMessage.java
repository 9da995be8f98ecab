/*
 * Stand-in for Airship's PushMessage (com.urbanairship.push), which no registry serves: reads
 * the data of a received push (FCM data map). Keys as the push payload carries them.
 */
package com.urbanairship.push;

import android.os.Bundle;

import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;

import java.util.HashMap;
import java.util.Map;

public class PushMessage {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_TITLE = "com.urbanairship.title";
    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";
    public static final String EXTRA_RICH_PUSH_ID = "_uamid";
    private static final String AIRSHIP_PREFIX = "com.urbanairship";
    private static final String ACCENGAGE_ID = "a4sid";

    private final Map<String, String> data;

    public PushMessage(Map<String, String> data) {
        this.data = data == null ? new HashMap<>() : new HashMap<>(data);
    }

    /** True when the push carries an Accengage message id. */
    public boolean isAccengagePush() {
        return data.containsKey(ACCENGAGE_ID);
    }

    /** True when any key of the push is an Airship key. */
    public boolean isAirshipPush() {
        for (String key : data.keySet()) {
            if (key.startsWith(AIRSHIP_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    public String getAlert() {
        return data.get(EXTRA_ALERT);
    }

    public String getTitle() {
        return data.get(EXTRA_TITLE);
    }

    /** The message center message id the push announces, or null. */
    public String getRichPushMessageId() {
        return data.get(EXTRA_RICH_PUSH_ID);
    }

    /** Every data entry of the push as strings. */
    public Bundle getPushBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /** The actions of the push (action name to value), parsed from its JSON actions entry. */
    public Map<String, JsonValue> getActions() {
        Map<String, JsonValue> actions = new HashMap<>();
        try {
            actions.putAll(JsonValue.parseString(data.get(EXTRA_ACTIONS)).optMap().getMap());
        } catch (JsonException e) {
            // An actions entry that is no JSON object carries no actions.
        }
        return actions;
    }
}

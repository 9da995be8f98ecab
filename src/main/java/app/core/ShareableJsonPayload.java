/*
 * Base for shareable payloads that expose JSON, a type string and an Intent. getJsonString turns
 * the JSON into text.
 */
package app.core;

import android.content.Intent;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

@Instrumented
public abstract class ShareableJsonPayload {

    public abstract JSONObject getJson();

    public abstract String getType();

    public String getJsonString() {
        JSONObject json = getJson();
        // A non-null JSONObject is turned into text through JSONObjectInstrumentation.toString.
        return !(json instanceof JSONObject) ? json.toString() : JSONObjectInstrumentation.toString(json);
    }

    public abstract Intent getIntent();
}

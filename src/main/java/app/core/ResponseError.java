/*
 * Extends a result event with optional response info, which the JSON form adds under the key
 * Response Info; toString prints that JSON with a two-space indent.
 */
package app.core;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public final class ResponseError extends ResultEvent {
    private final ResponseInfo responseInfo;

    public ResponseError(int code, String message, String domain, ResultEvent cause, ResponseInfo responseInfo) {
        super(code, message, domain, cause);
        this.responseInfo = responseInfo;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        ResponseInfo info = getResponseInfo();
        if (info == null) {
            // Missing response info is written as the string null rather than left out, so the key
            // is always present.
            json.put("Response Info", "null");
        } else {
            json.put("Response Info", info.toJsonObject());
        }
        return json;
    }

    public ResponseInfo getResponseInfo() {
        return this.responseInfo;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = toJson();
            return !(json instanceof JSONObject) ? json.toString(2) : JSONObjectInstrumentation.toString(json, 2);
        } catch (JSONException unused) {
            // toString never throws; a JSON failure gives this fixed text instead.
            return "Error forming toString output.";
        }
    }
}

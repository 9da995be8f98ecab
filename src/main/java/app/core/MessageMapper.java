/*
 * Function that maps an AdResponse into an AdDetailsBuilder. The builder gets the response's items
 * and JSON text, the listener's source id and the ad context's context id.
 */
package app.core;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

@Instrumented
public final class MessageMapper implements Function {
    public final Context c;
    public final AdEventListener listener;
    public final AdContext adContext;

    public MessageMapper(Context c, AdEventListener listener, AdContext adContext) {
        this.c = c;
        this.listener = listener;
        this.adContext = adContext;
    }

    /**
     * Returns the builder itself, not a built object, so the caller decides when to build.
     */
    @Override
    public final Object apply(Object value) {
        Context context = this.c;
        AdEventListener listener = this.listener;
        AdContext adContext = this.adContext;
        AdResponse response = (AdResponse) value;
        AdDetailsBuilder builder = new AdDetailsBuilder(context);
        builder.setItems(response.items);
        JSONObject json = response.json;
        String jsonText;
        // A JSONObject is stringified through New Relic's JSONObjectInstrumentation, which lets
        // the agent measure the call. Any other value uses plain toString.
        if (!(json instanceof JSONObject)) {
            jsonText = json.toString();
        } else {
            jsonText = JSONObjectInstrumentation.toString(json);
        }

        builder.setJson(jsonText);
        builder.setSourceId(listener.sourceId);
        builder.setContextId(adContext.contextId);
        return builder;
    }
}

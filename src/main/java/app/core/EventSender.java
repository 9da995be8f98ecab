/*
 * Invocable that reports an ad response to the SDK tracer. execute() turns the response's JSON
 * into a string and passes it to AdSdkTracing.tracer().report() together with the context, the
 * listener's id and the ad context's data.
 */
package app.core;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

@Instrumented
public final class EventSender implements Invocable {
    public final Context context;
    public final AdEventListener listener;
    public final AdResponse response;
    public final AdContext adContext;

    public EventSender(Context context, AdEventListener listener, AdResponse response, AdContext adContext) {
        super();
        this.context = context;
        this.listener = listener;
        this.response = response;
        this.adContext = adContext;
    }

    @Override
    public final void execute() {
        Context context = this.context;
        AdEventListener listener = this.listener;
        AdResponse response = this.response;
        AdContext adContext = this.adContext;

        JSONObject object = response.json;
        String str = "";
        if(!(object instanceof JSONObject)) {
            str = object.toString();
        }
        else {
            // A JSONObject is converted through the instrumentation helper's toString rather than
            // by calling toString on the object directly.
            str = JSONObjectInstrumentation.toString(((JSONObject)object));
        }

        AdSdkTracing.tracer().report(context, listener.id, str, adContext.data);
    }
}

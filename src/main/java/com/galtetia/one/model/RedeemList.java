/*
 * Wraps a list of reward ids that is serialized under rewards_ids and renders it as indented JSON
 * text.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@Instrumented
public class RedeemList {

    @SerializedName("rewards_ids")
    private final ArrayList<String> mId;

    public RedeemList(ArrayList<String> id) {
        mId = id;
    }

    /**
     * Serializes the object with Gson, then reparses and reformats it with an indent of 2, so
     * {"rewards_ids":["a"]} becomes multi-line text; if reparsing fails, the compact Gson output
     * is returned.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        String json = GsonInstrumentation.toJson(gson,this);

        try {
            JSONObject objt = new JSONObject(json);
            json = JSONObjectInstrumentation.toString(objt, 2);
        } catch (JSONException ignore) { }

        return json;
    }
}

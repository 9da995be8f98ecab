/*
 * Gson deserializer that turns a server envelope into GaltetiaOneResponse: it copies "CODE" as a
 * string, wraps the body element in GenericResponse, and parses "errors" into a list of
 * GaltetiaOneError. A JSON null input yields an empty response object rather than null.
 */
package com.galtetia.one.net;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galtetia.one.model.GenericResponse;
import com.galtetia.one.model.GaltetiaOneError;
import com.galtetia.one.model.GaltetiaOneResponse;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Builds a GaltetiaOneResponse by hand so that either "response" or "payload" fills the body, and
 * "errors" becomes a typed list.
 */
@Instrumented
class GaltetiaOneSerializer implements JsonDeserializer<GaltetiaOneResponse> {

    @Override
    public GaltetiaOneResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        GaltetiaOneResponse galtetiaOneResponse = new GaltetiaOneResponse();

        if (!json.isJsonNull()) {
            // getAsJsonObject throws IllegalStateException for an array or primitive, so only
            // objects and JSON null are handled.
            JsonObject jsonObject = json.getAsJsonObject();

            if (!jsonObject.isJsonNull()) {
                if (jsonObject.get("CODE") != null) {
                    galtetiaOneResponse.setCode(jsonObject.get("CODE").getAsString());
                }
                JsonElement response = jsonObject.get("response");
                // "response" wins whenever the key exists, even as JSON null; only a missing key
                // falls back to "payload", which may itself be missing and then wraps null.
                galtetiaOneResponse.setResponse(new GenericResponse<>(response));
                if (response == null){
                    JsonElement jsonElement = jsonObject.get("payload");
                    galtetiaOneResponse.setResponse(new GenericResponse<>(jsonElement));
                }

                // Errors are parsed with a new Gson instead of the context, so adapters registered
                // on the calling Gson do not apply; GsonInstrumentation routes the call through
                // New Relic.
                JsonElement errors = jsonObject.get("errors");
                if (errors != null && !errors.isJsonNull()) {
                    // The anonymous TypeToken subclass keeps the generic List<GaltetiaOneError>
                    // type, which erasure would otherwise lose at runtime.
                    Type typeError = new TypeToken<List<GaltetiaOneError>>() {
                    }.getType();
                    List<GaltetiaOneError> galtetiaOneErrors = GsonInstrumentation.fromJson( new Gson(), errors, typeError);
                    galtetiaOneResponse.setErrors(galtetiaOneErrors);
                }
            }
        }
        return galtetiaOneResponse;
    }
}

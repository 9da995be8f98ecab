/*
 * Callback that receives data together with a result, either as a parsed JSONObject or as a Map.
 */
package app.core;

import java.util.Map;

import org.json.JSONObject;

public interface JsonListener {
    void onJsonReceived(String data, JSONObject result);

    void onMapReceived(String data, Map result);
}

/*
 * Holds a platform name and a map of string identifiers, read from and written to JSON under the
 * keys platform_name and identifiers.
 */
package app.core;

import com.urbanairship.json.JsonException;

import java.util.HashMap;
import java.util.Map;

public class PlatformIdentifiers implements JsonConvertible {

    private final String platformName;
    private final Map<String, String> identifiers;

    private PlatformIdentifiers(String platform, Map<String, String> identifiers) {
        this.platformName = platform;
        this.identifiers = identifiers;
    }

    static PlatformIdentifiers fromJson(JsonElement value) throws JsonException {
        String platform = value.optMap().opt("platform_name").optString();
        // When getMap yields null, identifiers stays null rather than an empty map, and
        // toJsonValue passes that null to putOpt.
        JsonMap array = value.optMap().opt("identifiers").getMap();
        Map<String, String> identifiers = null;
        if (array != null) {
            identifiers = new HashMap();
            for (Map.Entry<String, JsonElement> entry : array.entrySet()) {
                // Each value goes through optString, so each stored value is a String.
                identifiers.put(entry.getKey(), entry.getValue().optString());
            }
        }
        return new PlatformIdentifiers(platform, identifiers);
    }

    Map<String, String> getIdentifiers() {
        return this.identifiers;
    }

    String getPlatformName() {
        return this.platformName;
    }

    @Override
    public JsonElement toJsonValue() {
        return JsonMap.newBuilder().put("platform_name", this.platformName).putOpt("identifiers", this.identifiers).build().toJsonValue();
    }
}

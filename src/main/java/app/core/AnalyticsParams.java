package app.core;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Campaign parameters of a deep link or push (utm_source=...&utm_campaign=...): each added text is
 * read as query parameters; a text without any "name=value" pair is the campaign itself.
 */
public class AnalyticsParams implements ParamsBuilder<AnalyticsParams> {

    private final Map<String, String> params = new LinkedHashMap<>();

    public AnalyticsParams add(String text) {
        if (text == null || text.isEmpty()) {
            return this;
        }
        if (!text.contains("=")) {
            params.put("utm_campaign", text);
            return this;
        }
        Uri uri = Uri.parse("params://?" + (text.startsWith("?") ? text.substring(1) : text));
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (value != null) {
                params.put(name, value);
            }
        }
        return this;
    }

    @Override
    public Map<String, String> build() {
        return new LinkedHashMap<>(params);
    }
}

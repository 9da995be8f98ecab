/*
 * Part of the stand-in for the app's servers (see Server): the translations service under
 * /translations/api/projects/. It answers the project's info, the locales it holds with the time
 * their texts last changed, and a locale's strings page by page, both computed from the "texts" of
 * data.json.
 */
package com.galtetia.one.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;

final class Texts implements Server.Area {

    /** The strings one page holds. */
    static final int PAGE_SIZE = 20;

    private final JsonObject project;
    /** Per locale ("sw"): its "updated_at" and its "strings", key to text. */
    private final JsonObject locales;

    Texts(Store store) {
        JsonObject texts = store.data.getAsJsonObject("texts");
        project = texts.getAsJsonObject("project");
        locales = texts.getAsJsonObject("locales");
    }

    @Override
    public MockResponse answer(Call call) {
        if (call.is("GET", "/translations/api/projects/{file}")) {
            if (!call.arg("file").equals(project.get("token").getAsString() + ".json")) {
                return call.error(404, "project", "No project has this token");
            }
            return call.ok(info());
        }
        if (call.is("GET", "/translations/api/projects/{key}/strings.json")) {
            if (!call.arg("key").equals(project.get("key").getAsString())) {
                return call.error(404, "project", "No project has this key");
            }
            String page = call.query("page");
            if (page != null && !page.matches("[1-9][0-9]{0,5}")) {
                return call.error(400, "page", "The page is a number from 1");
            }
            return call.ok(page(call.query("locale"), page == null ? 1 : Integer.parseInt(page)));
        }
        return null;
    }

    /** {"project": {"project_files": [{"locale_code", "updated_at"}, ...]}}, a file per locale. */
    private JsonObject info() {
        JsonArray files = new JsonArray();
        for (Map.Entry<String, JsonElement> locale : locales.entrySet()) {
            JsonObject file = new JsonObject();
            file.addProperty("locale_code", locale.getKey());
            file.add("updated_at", locale.getValue().getAsJsonObject().get("updated_at"));
            files.add(file);
        }
        JsonObject info = new JsonObject();
        info.add("project", new JsonObject());
        info.getAsJsonObject("project").add("project_files", files);
        return info;
    }

    /**
     * The segments of one page, [{"id", "key", "translations": [{"id", "locale", "text"}]}]: the
     * keys in the data's order, each with its texts in the asked locale (every locale when none is
     * asked). A page past the last one is empty, which ends the client's fetching.
     */
    private JsonArray page(String asked, int page) {
        Map<String, JsonArray> segments = new LinkedHashMap<>();
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, JsonElement> locale : locales.entrySet()) {
            for (Map.Entry<String, JsonElement> text : locale.getValue().getAsJsonObject()
                    .getAsJsonObject("strings").entrySet()) {
                if (!keys.contains(text.getKey())) {
                    keys.add(text.getKey());
                }
                if (asked == null || covers(locale.getKey(), asked)) {
                    JsonObject translation = new JsonObject();
                    translation.addProperty("id", locale.getKey() + "-" + (keys.indexOf(text.getKey()) + 1));
                    translation.addProperty("locale", locale.getKey());
                    translation.add("text", text.getValue());
                    segments.computeIfAbsent(text.getKey(), key -> new JsonArray()).add(translation);
                }
            }
        }
        JsonArray answer = new JsonArray();
        List<String> found = new ArrayList<>(segments.keySet());
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JsonObject segment = new JsonObject();
            segment.addProperty("id", keys.indexOf(found.get(i)) + 1);
            segment.addProperty("key", found.get(i));
            segment.add("translations", segments.get(found.get(i)));
            answer.add(segment);
        }
        return answer;
    }

    /** True when the data's locale ("sw") serves the asked one ("sw", "sw-KE" or "sw_KE"). */
    private static boolean covers(String locale, String asked) {
        String wanted = asked.replace('_', '-').toLowerCase();
        return wanted.equals(locale.toLowerCase()) || wanted.startsWith(locale.toLowerCase() + "-");
    }
}

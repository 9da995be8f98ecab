/*
 * Part of the stand-in for the app's servers (see Server): the marketplace home. It answers the
 * CMS home of the request's country (the sections HomeView shows, the store groups HomeActivity
 * shows), the cards a section's endpoint lists, the CMS blocks, the signed-in user's balance and
 * the ad slots, which hold no ad (ads are not rebuilt). The content is the "home" part of
 * stubs/backend/data.json.
 */
package com.galtetia.one.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Locale;
import okhttp3.mockwebserver.MockResponse;

final class Home implements Server.Area {

    /** A section's endpoint, under the api's v3/: it lists the section's cards. */
    private static final String SECTIONS = "cms/sections/";

    private final Store store;

    Home(Store store) {
        this.store = store;
    }

    @Override
    public MockResponse answer(Call call) {
        if (call.is("GET", "/one/v4/cms/homepage") || call.is("GET", "/one/v3/cms/homepage")) {
            return call.ok(response(sections(country(call))));
        }
        if (call.is("GET", "/one/v3/" + SECTIONS + "{slug}")) {
            JsonObject section = section(country(call), call.arg("slug"));
            return section == null ? call.error(404, "slug", "No section " + call.arg("slug"))
                    : call.ok(response(section.get("items")));
        }
        if (call.is("GET", "/one/v3/cms/blocks/{key}")) {
            JsonObject block = home().getAsJsonObject("blocks").getAsJsonObject(call.arg("key"));
            if (block == null) {
                return call.error(404, "key", "No block " + call.arg("key"));
            }
            block = block.deepCopy();
            block.addProperty("key", call.arg("key"));
            return call.ok(response(block));
        }
        if (call.is("GET", "/one/v3/cms/ads/**")) {
            return call.ok(response(new JsonArray()));
        }
        if (call.is("GET", "/one/v1/balance")) {
            return balance(call);
        }
        return null;
    }

    /** The balance of the session's user, in the currency of the request's country. */
    private MockResponse balance(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return call.error(401, "x-session-id", "Sign in to see your balance");
        }
        JsonObject balance = new JsonObject();
        balance.addProperty("value", String.format(Locale.US, "%.2f", user.balance));
        balance.add("currency", country(call).get("currency"));
        return call.ok(balance);
    }

    /**
     * The country's sections as the home lists them: each with its key, title and endpoint; the
     * card sections (small and big cards) load their cards from the endpoint, the others carry them.
     */
    private static JsonArray sections(JsonObject country) {
        JsonArray sections = new JsonArray();
        for (JsonElement element : country.getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject().deepCopy();
            String slug = section.get("slug").getAsString();
            section.addProperty("key", slug);
            section.add("title", section.get("name"));
            section.addProperty("endpoint", SECTIONS + slug);
            if (section.get("type").getAsString().endsWith("_card")) {
                section.remove("items");
            }
            sections.add(section);
        }
        return sections;
    }

    private static JsonObject section(JsonObject country, String slug) {
        for (JsonElement section : country.getAsJsonArray("sections")) {
            if (slug.equals(section.getAsJsonObject().get("slug").getAsString())) {
                return section.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject home() {
        return store.data.getAsJsonObject("home");
    }

    /** The home of the request's country; a code that names no country of the app gets the first's. */
    private JsonObject country(Call call) {
        JsonObject countries = home().getAsJsonObject("countries");
        String code = call.country();
        return countries.getAsJsonObject(countries.has(code) ? code : countries.keySet().iterator().next());
    }

    /** The app's answer envelope: the content under "response". */
    private static JsonObject response(JsonElement content) {
        JsonObject answer = new JsonObject();
        answer.add("response", content);
        return answer;
    }
}

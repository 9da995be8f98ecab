/*
 * Part of the stand-in for the app's servers (see Server): the medical chat service (its
 * customers api, /chat/customers/v1/, where the seldano_base_url_* strings point). The customer's
 * setup for the app's API key; a signed-in user of the app (the session token it hands on) gets
 * the chat's own token (jwt) and user hash; with it the professionals, the push token and the
 * user's medical history: allergies, diseases and medications to list, add, change and delete,
 * and the reports, referrals ("derivations") and latest prescription as documents. Professionals,
 * setup and each user's starting history come from data.json ("chat"); a professional's avatar is
 * a plain square in a colour of its own.
 */
package com.galtetia.one.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class Chat implements Server.Area {

    private static final String API = "/chat/customers/v1/";
    private static final String HISTORY = API + "medical-history/";
    private static final List<String> LISTS = List.of("allergies", "diseases", "medications");

    private final Store store;
    private final JsonObject data;
    /** The chat's tokens (jwt) and the user each names. */
    private final Map<String, Store.User> sessions = new HashMap<>();
    /** Each user's medical history: its lists, by name. */
    private final Map<String, Map<String, JsonArray>> histories = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private long lastId = 100;

    Chat(Store store) {
        this.store = store;
        this.data = store.data.getAsJsonObject("chat");
    }

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (!call.path.startsWith("/chat/")) {
            return null;
        }
        synchronized (this) {
            return answerLocked(call);
        }
    }

    private MockResponse answerLocked(Call call) throws Exception {
        String base = "http://" + call.header("Host") + "/chat/";
        if (call.is("GET", "/chat/avatars/{hash}")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((call.arg("hash").hashCode() & 0xff) / 255f, 0.5f, 0.8f);
            for (int i = 0; i < 96 * 96; i++) {
                image.setRGB(i % 96, i / 96, rgb);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
        }
        if (call.is("GET", "/chat/documents/{hash}/{kind}/{id}")) {
            for (Store.User owner : sessions.values()) {
                if (hash(owner).equals(call.arg("hash"))) {
                    return document(call, owner);
                }
            }
            return call.json(404, message("There is no such document."));
        }
        if (call.path.startsWith(API + "setup") || call.path.startsWith(API + "authenticate")) {
            if (!string(data, "apiKey").equals(call.header("X-API-Key"))) {
                return call.json(401, message("The API key is not a customer's."));
            }
            if (call.is("GET", API + "setup")) {
                return call.ok(data.get("setup"));
            }
            if (call.is("POST", API + "authenticate")) {
                Store.User user = store.userOfToken(string(call.json(), "token"));
                if (user == null) {
                    return call.json(401, message("The user's token is not a signed-in user's."));
                }
                String jwt = "md-" + UUID.randomUUID();
                sessions.put(jwt, user);
                JsonObject userData = new JsonObject();
                userData.addProperty("jwt", jwt);
                userData.addProperty("user_hash", hash(user));
                JsonObject answer = new JsonObject();
                answer.add("userData", userData);
                return call.ok(answer);
            }
        }
        String authorization = call.header("Authorization");
        Store.User user = authorization == null ? null : sessions.get(authorization.replaceFirst("^Bearer ", ""));
        if (user == null) {
            return call.json(401, message("Authenticate the user first."));
        }
        if (call.is("POST", API + "push-token")) {
            pushTokens.put(user.email, string(call.json(), "token"));
            return new MockResponse().setResponseCode(204);
        }
        if (call.is("GET", API + "professionals/{hash}")) {
            for (JsonElement professional : data.getAsJsonArray("professionals")) {
                if (string(professional.getAsJsonObject(), "hash").equals(call.arg("hash"))) {
                    JsonObject doctor = professional.getAsJsonObject().deepCopy();
                    doctor.addProperty("avatar", base + "avatars/" + call.arg("hash"));
                    return call.ok(wrap("data", doctor));
                }
            }
            return call.json(404, message("There is no professional " + call.arg("hash") + "."));
        }
        Map<String, JsonArray> history = history(user);
        if (call.is("GET", HISTORY + "reports") || call.is("GET", HISTORY + "derivations")) {
            String kind = call.path.substring(HISTORY.length());
            JsonArray documents = new JsonArray();
            JsonArray given = seed(user).has(kind) ? seed(user).getAsJsonArray(kind) : new JsonArray();
            for (int i = 0; i < given.size(); i++) {
                JsonObject document = given.get(i).getAsJsonObject().deepCopy();
                document.remove("text");
                document.addProperty("id", i + 1);
                document.addProperty("url", base + "documents/" + hash(user) + "/" + kind + "/" + (i + 1));
                documents.add(document);
            }
            return call.ok(wrap("data", documents));
        }
        if (call.is("GET", API + "prescriptions/latest")) {
            if (!seed(user).has("prescription")) {
                return call.json(404, message("There is no prescription yet."));
            }
            JsonObject prescription = new JsonObject();
            prescription.addProperty("last_modified_at", string(seed(user).getAsJsonObject("prescription"), "last_modified_at"));
            prescription.addProperty("url", base + "documents/" + hash(user) + "/prescription/1");
            return call.ok(wrap("data", prescription));
        }
        if (call.is("GET", HISTORY + "{list}") && LISTS.contains(call.arg("list"))) {
            JsonArray items = history.get(call.arg("list"));
            if (call.arg("list").equals("medications")) {
                if (!hash(user).equals(call.query("external_id"))) {
                    return call.json(403, message("The medications are asked for another user."));
                }
                JsonObject page = wrap("data", items);
                page.addProperty("total", items.size());
                page.addProperty("per_page", Math.max(items.size(), 1));
                page.addProperty("current_page", 1);
                page.addProperty("last_page", 1);
                page.addProperty("from", items.size() == 0 ? 0 : 1);
                page.addProperty("to", items.size());
                return call.ok(page);
            }
            return call.ok(wrap("data", items));
        }
        if (call.is("POST", HISTORY + "{list}") && LISTS.contains(call.arg("list"))) {
            JsonObject item = call.arg("list").equals("allergies") ? allergy(call.form()) : call.json();
            return save(call, user, history.get(call.arg("list")), -1, item, ++lastId);
        }
        if ((call.is("PUT", HISTORY + "{list}/{id}") || call.is("DELETE", HISTORY + "{list}/{id}")) && LISTS.contains(call.arg("list"))) {
            JsonArray items = history.get(call.arg("list"));
            for (int i = 0; i < items.size(); i++) {
                JsonObject item = items.get(i).getAsJsonObject();
                if (string(item, "id").equals(call.arg("id"))) {
                    if (call.method.equals("DELETE")) {
                        items.remove(i);
                        return new MockResponse().setResponseCode(204);
                    }
                    return save(call, user, items, i, call.json(), item.get("id").getAsLong());
                }
            }
            return call.json(404, message("There is no such item in the medical history."));
        }
        return null;
    }

    /**
     * Checks an item (a name, and a severity from 1 to 5 for an allergy) and keeps it under its id,
     * in the place given (a new one at the end).
     */
    private MockResponse save(Call call, Store.User user, JsonArray items, int place, JsonObject item, long id) {
        if (string(item, "name").trim().isEmpty()) {
            return call.json(422, message("The name is needed."));
        }
        if (item.has("severity") && !string(item, "severity").matches("[1-5]")) {
            return call.json(422, message("The severity goes from 1 to 5."));
        }
        item.addProperty("id", id);
        item.addProperty("external_id", hash(user));
        if (place < 0) {
            items.add(item);
        } else {
            items.set(place, item);
        }
        return call.ok(wrap(call.path.contains("/allergies") ? "data" : "item", item));
    }

    private static JsonObject allergy(Map<String, String> form) {
        JsonObject allergy = new JsonObject();
        allergy.addProperty("name", form.getOrDefault("name", ""));
        String severity = form.getOrDefault("severity", "");
        if (severity.matches("\\d{1,9}")) {
            allergy.addProperty("severity", Long.parseLong(severity));
        } else {
            allergy.addProperty("severity", severity);
        }
        allergy.addProperty("details", form.get("details"));
        return allergy;
    }

    /** A document of the user's medical history, as a page. */
    private MockResponse document(Call call, Store.User user) {
        JsonObject seed = seed(user);
        JsonObject document = null;
        if (call.arg("kind").equals("prescription")) {
            document = seed.has("prescription") ? seed.getAsJsonObject("prescription") : null;
        } else if (seed.has(call.arg("kind")) && call.arg("id").matches("\\d+")
                && Integer.parseInt(call.arg("id")) <= seed.getAsJsonArray(call.arg("kind")).size()) {
            document = seed.getAsJsonArray(call.arg("kind")).get(Integer.parseInt(call.arg("id")) - 1).getAsJsonObject();
        }
        if (document == null) {
            return call.json(404, message("There is no such document."));
        }
        String title = document.has("title") ? string(document, "title") : document.has("friendly_name") ? string(document, "friendly_name") : "Prescription";
        return call.page("<html><body><h1>" + title + "</h1><p>" + user.firstName + " " + user.lastName + "</p><p>"
                + string(document, "text") + "</p></body></html>");
    }

    private Map<String, JsonArray> history(Store.User user) {
        return histories.computeIfAbsent(user.email, email -> {
            Map<String, JsonArray> lists = new HashMap<>();
            for (String list : LISTS) {
                JsonArray items = new JsonArray();
                for (JsonElement given : seed(user).has(list) ? seed(user).getAsJsonArray(list) : new JsonArray()) {
                    JsonObject item = given.getAsJsonObject().deepCopy();
                    item.addProperty("id", ++lastId);
                    item.addProperty("external_id", hash(user));
                    items.add(item);
                }
                lists.put(list, items);
            }
            return lists;
        });
    }

    /** The user's starting medical history of data.json (empty for a user it does not name). */
    private JsonObject seed(Store.User user) {
        JsonObject histories = data.getAsJsonObject("histories");
        return histories.has(user.email) ? histories.getAsJsonObject(user.email) : new JsonObject();
    }

    private static String hash(Store.User user) {
        return "u" + Integer.toHexString(user.email.hashCode());
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add(key, value);
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static String string(JsonObject object, String key) {
        return Cards.string(object, key);
    }
}

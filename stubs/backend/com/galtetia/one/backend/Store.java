/*
 * Part of the stand-in for the app's servers (see Server): the state the backend keeps in
 * memory, starting from the fixed data of stubs/backend/data.json.
 */
package com.galtetia.one.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Store {

    /** A user account of the backend. */
    public static final class User {
        public String id;
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public String phone;
        /** The wallet balance, in the country's currency. */
        public double balance;
    }

    /** The fixed data (data.json). */
    final JsonObject data;
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();

    Store() {
        data = load();
        for (JsonElement element : data.getAsJsonArray("users")) {
            add(Call.GSON.fromJson(element, User.class));
        }
    }

    private static JsonObject load() {
        String base = System.getProperty("basedir", "");
        Path file = Paths.get(base, "stubs", "backend", "data.json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("the backend's data file " + file.toAbsolutePath() + " can't be read", e);
        }
    }

    synchronized User add(User user) {
        if (user.id == null) {
            user.id = UUID.randomUUID().toString();
        }
        users.put(user.email, user);
        return user;
    }

    synchronized User user(String email) {
        return email == null ? null : users.get(email);
    }

    /** Opens a session of the user: the new access token. */
    synchronized String newToken(User user) {
        String token = "at-" + UUID.randomUUID();
        tokens.put(token, user.email);
        return token;
    }

    synchronized User userOfToken(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    synchronized void endSession(String token) {
        tokens.remove(token);
    }
}

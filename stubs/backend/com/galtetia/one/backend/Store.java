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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
        /** The phone that two-factor codes go to, null until the user enrols. */
        public String twoFaPhone;
        /** The unused backup codes of two-factor sign-in. */
        public List<String> backupCodes = new ArrayList<>();
    }

    /** A sign-in code that the sign-in service's authorize page gave out, until it is exchanged. */
    static final class Grant {
        User user;
        String redirectUri;
        String scope;
        /** The PKCE challenge of the request, with its method (plain when none is named). */
        String codeChallenge;
        String challengeMethod;
    }

    /** A code sent by SMS to confirm a step (enrolment, sign-in or password reset), named by its app token. */
    static final class Challenge {
        User user;
        String purpose;
        String target;
        String code;
    }

    /** The fixed data (data.json). */
    final JsonObject data;
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    final Map<String, Grant> grants = new LinkedHashMap<>();
    final Map<String, Challenge> challenges = new LinkedHashMap<>();
    /** Password reset links sent by email: their token, and the email they reset. */
    final Map<String, String> resetLinks = new LinkedHashMap<>();
    /** The last message sent to each phone number or email address. */
    private final Map<String, String> messages = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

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

    /** Ends a session: false when there was none of this token. */
    synchronized boolean endSession(String token) {
        return tokens.remove(token) != null;
    }

    /** A random code of this many digits. */
    synchronized String digits(int length) {
        StringBuilder code = new StringBuilder();
        while (code.length() < length) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /** Sends a message (an SMS to a phone number, an email to an address). */
    synchronized void send(String to, String text) {
        messages.put(to, text);
    }

    /** The last message sent to each phone number and email address. */
    public synchronized Map<String, String> messages() {
        return new LinkedHashMap<>(messages);
    }

    /** The last message sent to a phone number or email address, as its owner receives it; null when none. */
    public synchronized String lastMessageTo(String to) {
        return messages.get(to);
    }
}

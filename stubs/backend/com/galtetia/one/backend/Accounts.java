/*
 * Part of the stand-in for the app's servers (see Server): the account service of the sign-in
 * screens (com.galtetia.login, IServiceLogin; the galtetia_account_base_url setting, /account/). It
 * checks an email, signs users in with their password, registers them, resets passwords (by a link
 * sent by email, or with a code sent by SMS to a user with two-factor sign-in) and enrols them in
 * two-factor sign-in, whose codes it sends by SMS (Store.send). A sign-in opens a session: its token
 * (jsc) comes in the answer and as the jsc cookie, by which the later calls of the same client
 * (enrolment) name their user. Answers have the shape of GaltetiaAccountLoginResponse; a refused
 * request is answered with success false and the field errors (errors_details).
 */
package com.galtetia.one.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Base64;
import java.util.UUID;
import okhttp3.mockwebserver.MockResponse;

/**
 * Answers the account calls by method and path under API, reading the JSON body once and looking
 * up, before any branch, the user named by its email and the pending challenge named by its
 * app_token. Two-step flows share state kept in the store: a challenge is created with a random
 * token and a code sent by SMS, and removed once confirmed; a reset link's token maps to its email
 * and is removed when used. Every read or change of the store's maps holds the store's lock. Paths
 * outside API, and unknown paths inside it, get null.
 */
final class Accounts implements Server.Area {

    /**
     * Every path this area answers starts with this prefix, so a single startsWith test rejects
     * all other calls.
     */
    private static final String API = "/account/call/api/v3/account/";
    /** The status code of an email check that found the customer. */
    private static final String CUSTOMER_EXISTS = "600";

    private final Store store;

    Accounts(Store store) {
        this.store = store;
    }

    @Override
    public MockResponse answer(Call call) {
        // Null means this area gives no answer to the call.
        if (!call.path.startsWith(API)) {
            return null;
        }
        // The user and challenge are looked up for every endpoint; a missing email or app_token
        // becomes the empty string through text.
        JsonObject body = call.json();
        Store.User user = store.user(text(body, "email"));
        Store.Challenge challenge;
        synchronized (store) {
            challenge = store.challenges.get(text(body, "app_token"));
        }
        if (call.is("POST", API + "check")) {
            // Exactly one @ with non-blank, space-free text on both sides: "a@b" passes, "a b@c"
            // and "a@b@c" fail.
            if (!text(body, "email").matches("[^@\\s]+@[^@\\s]+")) {
                return failure(call, "email", "Please enter a valid email address.");
            }
            JsonObject answer = success();
            answer.addProperty("status_code", user != null ? CUSTOMER_EXISTS : "601");
            return call.ok(answer);
        }
        if (call.is("POST", API + "login")) {
            // An unknown email and a wrong password give the same error, on the password field.
            if (user == null || !user.password.equals(text(body, "password"))) {
                return failure(call, "password", "The email or password is not correct.");
            }
            // A user with a two-factor phone gets no session yet, only a "login" challenge whose
            // code goes to that phone; login/2fa/validate then opens the session.
            return user.twoFaPhone != null ? call.ok(challenge(user, "login", user.twoFaPhone)) : signedIn(call, user, store.newToken(user));
        }
        if (call.is("POST", API + "login-jsc")) {
            // Reuses the existing session token rather than minting a new one.
            Store.User owner = store.userOfToken(text(body, "jsc"));
            return owner == null ? failure(call, "jsc", "This session has ended. Please sign in again.")
                    : signedIn(call, owner, text(body, "jsc"));
        }
        if (call.is("POST", API + "create-account")) {
            // The first empty field in this order is the only one reported; text trims, so spaces
            // alone count as empty, and the literal text "null" is refused too.
            for (String field : new String[] {"first_name", "last_name", "password"}) {
                if (text(body, field).isEmpty() || text(body, field).equals("null")) {
                    return failure(call, field, "Please fill in this field.");
                }
            }
            // Names and password are checked before the email, and the email before the duplicate
            // test.
            if (!text(body, "email").matches("[^@\\s]+@[^@\\s]+")) {
                return failure(call, "email", "Please enter a valid email address.");
            }
            if (user != null) {
                return failure(call, "email", "An account with this email exists already.");
            }
            Store.User created = new Store.User();
            created.email = text(body, "email");
            created.password = text(body, "password");
            created.firstName = text(body, "first_name");
            created.lastName = text(body, "last_name");
            return signedIn(call, store.add(created), store.newToken(created));
        }
        if (call.is("PUT", API + "reset-password")) {
            // A request carrying the app token of this user's challenge is a resend: the challenge
            // gets a fresh code and no new link is made.
            if (challenge != null && challenge.user == user) {
                sendCode(challenge);
                return call.ok(success());
            }
            if (user == null) {
                return failure(call, "email", "There is no account with this email.");
            }
            String link = resetLink(user);
            // For a two-factor user the link comes back in "result" and nothing is emailed; the
            // SMS code must be confirmed through reset-password/2fa/validate before the link sets
            // the password.
            if (user.twoFaPhone != null) {
                JsonObject answer = challenge(user, "reset", user.twoFaPhone);
                answer.addProperty("result", link);
                return call.ok(answer);
            }
            // The link is built from the request's Host header, so it points at whichever address
            // the client called.
            store.send(user.email, "To set a new password, open http://" + call.header("Host") + "/account/reset-password?token=" + link);
            return call.ok(success());
        }
        if (call.is("POST", API + "reset-password")) {
            // This path sets the password from the link alone, without a code.
            return newPassword(call, body, text(body, "uuid"));
        }
        if (call.is("PUT", API + "reset-password/2fa/validate")) {
            // Any of the four failures gives the same code error: no challenge, another user's,
            // one for another purpose, or a wrong code.
            return challenge == null || challenge.user != user || !"reset".equals(challenge.purpose) || !confirms(challenge, body, "code")
                    ? failure(call, "code", "The code is not correct.") : newPassword(call, body, text(body, "uuid"));
        }
        if (call.is("POST", API + "login/2fa/validate")) {
            // Only a "login" challenge of the same user can finish a sign-in; a confirmed one is
            // removed, so its token fails here afterwards.
            if (challenge == null || challenge.user != user || !"login".equals(challenge.purpose)) {
                return failure(call, "app_token", "This sign-in has ended. Please sign in again.");
            }
            return confirms(challenge, body, "code") ? signedIn(call, user, store.newToken(user)) : failure(call, "code", "The code is not correct.");
        }
        if (call.is("GET", API + "2fa/countries")) {
            JsonObject answer = success();
            answer.add("countries", store.data.getAsJsonObject("signIn").get("countries"));
            return call.ok(answer);
        }
        if (call.is("GET", API + "2fa/methods")) {
            JsonObject answer = success();
            answer.add("methods", methods());
            return call.ok(answer);
        }
        if (call.is("POST", API + "2fa/otp/enroll")) {
            // Enrolment names its user by the session cookie, not by the body's email.
            Store.User owner = sessionUser(call);
            if (owner == null) {
                return failure(call, "session", "Please sign in first.");
            }
            // Six to fifteen digits with an optional leading plus; "12345" fails for having five.
            if (!text(body, "target").matches("\\+?[0-9]{6,15}")) {
                return failure(call, "target", "Please enter a valid phone number.");
            }
            // The method must match a listed type and be active; an inactive one is refused like
            // an unknown one.
            for (JsonElement method : methods()) {
                if (method.getAsJsonObject().get("type").getAsString().equals(text(body, "method"))
                        && method.getAsJsonObject().get("active").getAsBoolean()) {
                    return call.ok(challenge(owner, "enrol", text(body, "target")));
                }
            }
            return failure(call, "method", "This way of receiving codes is not offered.");
        }
        if (call.is("POST", API + "2fa/otp/resend")) {
            // A resend checks only that the challenge exists, not which user asks.
            if (challenge == null) {
                return failure(call, "app_token", "This code has expired. Please start again.");
            }
            sendCode(challenge);
            return call.ok(success());
        }
        if (call.is("POST", API + "2fa/otp/validate")) {
            // Confirming an enrolment moves its target onto the user as the two-factor phone and
            // replaces all backup codes.
            if (challenge == null || !"enrol".equals(challenge.purpose) || !confirms(challenge, body, "otp_code")) {
                return failure(call, "otp_code", "The code is not correct.");
            }
            JsonObject answer = success();
            JsonObject twoFa = new JsonObject();
            JsonArray codes = new JsonArray();
            synchronized (store) {
                challenge.user.twoFaPhone = challenge.target;
                // Old backup codes stop working; the loop adds eight new eight-digit codes, each
                // also copied into the answer.
                challenge.user.backupCodes.clear();
                while (challenge.user.backupCodes.size() < 8) {
                    challenge.user.backupCodes.add(store.digits(8));
                    codes.add(challenge.user.backupCodes.get(challenge.user.backupCodes.size() - 1));
                }
            }
            twoFa.add("backup_codes", codes);
            twoFa.addProperty("target", challenge.target);
            answer.add("two_fa", twoFa);
            answer.addProperty("mfa_enrolled", true);
            return call.ok(answer);
        }
        return null;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        // Missing or JSON null gives the empty string; Gson throws if the value is an object.
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    /** A refused request: the error of one field, as the sign-in screens show it. */
    private static MockResponse failure(Call call, String property, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("property", property);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.add("errors_details", errors);
        // A refusal still travels as an ok answer; only success false and errors_details mark it.
        return call.ok(answer);
    }

    private JsonArray methods() {
        return store.data.getAsJsonObject("signIn").getAsJsonArray("methods");
    }

    /** The user signed in with this session: the customer, the session, and the session's cookie. */
    private static MockResponse signedIn(Call call, Store.User user, String jsc) {
        JsonObject customer = new JsonObject();
        customer.addProperty("id_customer", user.id);
        customer.addProperty("email", user.email);
        customer.addProperty("first_name", user.firstName);
        customer.addProperty("last_name", user.lastName);
        customer.addProperty("phone", user.phone);
        customer.addProperty("is_active", true);
        JsonObject session = new JsonObject();
        session.addProperty("jsc", jsc);
        session.addProperty("id_customer", user.id);
        session.addProperty("created_at", Instant.now().toString());
        // The soft expiry is one day and the hard one thirty days after the moment of sign-in.
        session.addProperty("soft_expires_at", Instant.now().plus(Duration.ofDays(1)).toString());
        session.addProperty("hard_expires_at", Instant.now().plus(Duration.ofDays(30)).toString());
        JsonObject answer = success();
        answer.add("customer", customer);
        answer.add("session", session);
        answer.addProperty("mfa_enrolled", user.twoFaPhone != null);
        return call.ok(answer).addHeader("Set-Cookie", "jsc=" + jsc + "; Path=/; HttpOnly");
    }

    /** The session named by the request's jsc cookie. */
    private Store.User sessionUser(Call call) {
        String cookies = call.header("Cookie");
        // With "a=1; jsc=xyz" the second piece trims to "jsc=xyz" and "xyz" names the session; the
        // first jsc cookie wins, and no Cookie header gives null.
        for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
            if (cookie.trim().startsWith("jsc=")) {
                return store.userOfToken(cookie.trim().substring(4));
            }
        }
        return null;
    }

    /** A step that the code sent by SMS to target confirms; its app token names it in the next calls. */
    private JsonObject challenge(Store.User user, String purpose, String target) {
        Store.Challenge challenge = new Store.Challenge();
        challenge.user = user;
        challenge.purpose = purpose;
        challenge.target = target;
        // A random UUID names the challenge, so each challenge gets its own token and can be
        // looked up by it in later calls.
        String token = UUID.randomUUID().toString();
        synchronized (store) {
            store.challenges.put(token, challenge);
        }
        // The code is sent before the answer is built; the token is returned both at the top level
        // and inside two_fa.
        sendCode(challenge);
        JsonObject twoFa = new JsonObject();
        twoFa.addProperty("appToken", token);
        twoFa.addProperty("target", target);
        JsonObject answer = success();
        answer.addProperty("mfa_enrollment_enforce", true);
        answer.addProperty("app_token", token);
        answer.add("two_fa", twoFa);
        return answer;
    }

    /** Sends the challenge a new code. */
    private void sendCode(Store.Challenge challenge) {
        synchronized (store) {
            // Each send replaces the code, so after a resend only the newest code confirms.
            challenge.code = store.digits(6);
        }
        store.send(challenge.target, "Your Galtetia code is " + challenge.code);
    }

    /** True when the body's code is the challenge's (or one of the user's backup codes), which it then ends. */
    private boolean confirms(Store.Challenge challenge, JsonObject body, String key) {
        String code = text(body, key);
        synchronized (store) {
            // The && binds first: a backup code is tried only when login_strategy is
            // "backup-code", and removing it means it works once.
            boolean confirmed = code.equals(challenge.code)
                    || "backup-code".equals(text(body, "login_strategy")) && challenge.user.backupCodes.remove(code);
            if (confirmed) {
                // Removing the challenge ends its app token, so a second confirmation with the
                // same token finds no challenge.
                store.challenges.values().remove(challenge);
            }
            return confirmed;
        }
    }

    /** A password reset link's token: a JWT that names the account's email, as the app reads it. */
    private String resetLink(Store.User user) {
        JsonObject claims = new JsonObject();
        claims.addProperty("email", user.email);
        claims.addProperty("jti", UUID.randomUUID().toString());
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // Header {"alg":"none"} and the claims, each base64url without padding, joined by dots
        // with an empty signature; the random jti makes every link distinct.
        String token = encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        synchronized (store) {
            store.resetLinks.put(token, user.email);
        }
        return token;
    }

    /** Sets the new password of the account that the reset link names. */
    private MockResponse newPassword(Call call, JsonObject body, String link) {
        Store.User user;
        synchronized (store) {
            // The link is used up only when the body's email matches the one it was made for; with
            // another email it stays valid.
            user = text(body, "email").equals(store.resetLinks.get(link)) ? store.user(store.resetLinks.remove(link)) : null;
        }
        if (user == null) {
            return failure(call, "uuid", "This reset link is not valid any more.");
        }
        // The link is already removed at this point, so a request with an empty new password still
        // uses it up.
        if (text(body, "new_password").isEmpty()) {
            return failure(call, "new_password", "Please enter your new password.");
        }
        user.password = text(body, "new_password");
        return call.ok(success());
    }
}

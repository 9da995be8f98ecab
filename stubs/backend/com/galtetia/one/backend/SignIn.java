/*
 * Part of the stand-in for the app's servers (see Server): a plain stand-in of the sign-in service
 * (OpenID, under the my_galtetia_url setting, /my/), which is not rebuilt: its discovery document,
 * an authorize page whose form signs a user in with email and password and sends the browser back
 * to the app's redirect address with a one-time code, and the end-session address, which sends it
 * back again. Beside it, the app backend's session endpoints: the exchange of that code (checked
 * against the request's redirect address and PKCE verifier) for the user's session, and its end.
 */
package com.galtetia.one.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import okhttp3.mockwebserver.MockResponse;

final class SignIn implements Server.Area {

    private static final String OIDC = "/my/oidc/";
    /** How long a session's access token lasts, in seconds. */
    private static final long LIFETIME = 3600;

    private final Store store;

    SignIn(Store store) {
        this.store = store;
    }

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (call.is("GET", OIDC + ".well-known/openid-configuration")) {
            return call.ok(discovery("http://" + call.header("Host") + OIDC));
        }
        if (call.is("GET", OIDC + "authorize")) {
            return call.query("redirect_uri") == null || !"code".equals(call.query("response_type"))
                    ? call.error(400, "redirect_uri", "A code request with a redirect address is needed.")
                    : page("");
        }
        if (call.is("POST", OIDC + "authorize")) {
            return authorize(call);
        }
        if (call.is("GET", OIDC + "logout")) {
            String back = call.query("post_logout_redirect_uri");
            return back == null ? call.page("<p>You are signed out.</p>")
                    : call.redirect(call.query("state") == null ? back : withQuery(back, "state=" + encode(call.query("state"))));
        }
        if (call.is("POST", "/one/v3/session-management/login")) {
            return login(call);
        }
        if (call.is("POST", "/one/v1/session-management/logout")) {
            String session = call.json().has("sessionId") ? call.json().get("sessionId").getAsString() : "";
            if (session.isEmpty()) {
                return call.error(400, "sessionId", "The session to end is missing.");
            }
            return store.endSession(session) ? call.ok("{\"code\":\"200\"}")
                    : call.error(401, "sessionId", "This session has ended already.");
        }
        return null;
    }

    /**
     * The discovery document. It names a token and a keys address because the app's sign-in
     * library and AppAuth need them in it; the app's flow calls neither (the app backend's
     * session exchange takes the code, and the id token is not signed).
     */
    private static JsonObject discovery(String base) {
        JsonObject document = new JsonObject();
        document.addProperty("issuer", base);
        document.addProperty("authorization_endpoint", base + "authorize");
        document.addProperty("token_endpoint", base + "token");
        document.addProperty("end_session_endpoint", base + "logout");
        document.addProperty("jwks_uri", base + "jwks");
        document.add("response_types_supported", list("code"));
        document.add("subject_types_supported", list("public"));
        document.add("id_token_signing_alg_values_supported", list("none"));
        document.add("code_challenge_methods_supported", list("S256", "plain"));
        return document;
    }

    /** The sign-in page: a form that posts the email and password back to the same address. */
    private static MockResponse page(String error) {
        return new MockResponse().setResponseCode(error.isEmpty() ? 200 : 401)
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>Sign in</h1><p>" + error + "</p><form method=\"post\">"
                        + "<input name=\"email\" type=\"email\"><input name=\"password\" type=\"password\">"
                        + "<button type=\"submit\">Sign in</button></form></body></html>");
    }

    /** The posted form: the user's code, sent back to the redirect address with the request's state. */
    private MockResponse authorize(Call call) {
        Map<String, String> form = call.form();
        Store.User user = store.user(form.get("email"));
        if (user == null || !Objects.equals(user.password, form.get("password"))) {
            return page("The email or password is not correct.");
        }
        Store.Grant grant = new Store.Grant();
        grant.user = user;
        grant.redirectUri = call.query("redirect_uri");
        grant.scope = call.query("scope");
        grant.codeChallenge = call.query("code_challenge");
        grant.challengeMethod = call.query("code_challenge_method");
        String code = UUID.randomUUID().toString();
        synchronized (store) {
            store.grants.put(code, grant);
        }
        String state = call.query("state");
        return call.redirect(withQuery(grant.redirectUri, "code=" + code + (state == null ? "" : "&state=" + encode(state))));
    }

    /** The app's session exchange: a code the authorize page gave for this redirect address and verifier. */
    private MockResponse login(Call call) throws Exception {
        Map<String, String> form = call.form();
        Store.Grant grant;
        synchronized (store) {
            grant = store.grants.remove(String.valueOf(form.get("code")));
        }
        String verifier = String.valueOf(form.get("code_verifier"));
        String challenge = grant == null || !"S256".equals(grant.challengeMethod) ? verifier
                : Base64.getUrlEncoder().withoutPadding().encodeToString(
                        MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        if (grant == null || !Objects.equals(grant.redirectUri, form.get("redirect_uri"))
                || grant.codeChallenge != null && !grant.codeChallenge.equals(challenge)) {
            return call.error(400, "code", "The sign-in code is not valid for this request, or was used already.");
        }
        Store.User user = grant.user;
        String token = store.newToken(user);
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", "http://" + call.header("Host") + OIDC);
        claims.addProperty("sub", user.id);
        claims.addProperty("email", user.email);
        claims.addProperty("sid", token);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + LIFETIME);
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("access_token", token);
        tokenInfo.addProperty("token_type", "Bearer");
        tokenInfo.addProperty("expires_in", LIFETIME);
        tokenInfo.addProperty("expires_at", (now + LIFETIME) * 1000);
        tokenInfo.addProperty("id_token", base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(claims.toString()) + ".");
        tokenInfo.addProperty("scope", grant.scope);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("sub", user.id);
        userInfo.addProperty("email", user.email);
        userInfo.addProperty("email_verified", true);
        userInfo.addProperty("given_name", user.firstName);
        userInfo.addProperty("family_name", user.lastName);
        userInfo.addProperty("name", user.firstName + " " + user.lastName);
        userInfo.addProperty("phone_number", user.phone);
        userInfo.addProperty("phone_number_verified", user.phone != null);
        userInfo.addProperty("myjumia_cas_jsc", token);
        JsonObject login = new JsonObject();
        login.add("tokenInfo", tokenInfo);
        login.add("userInfo", userInfo);
        return call.ok(login);
    }

    private static JsonArray list(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    private static String base64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String withQuery(String address, String query) {
        return address + (address.contains("?") ? "&" : "?") + query;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}

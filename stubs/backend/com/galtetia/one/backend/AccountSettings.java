/*
 * Part of the stand-in for the app's servers (see Server): a plain stand-in of the sign-in
 * service's account settings pages (under the my_galtetia_url setting, /my/main/<theme>/), which
 * are not rebuilt. The settings page offers the deletion of the account; the deletion page asks for
 * the account's email and password, deletes that account (its sessions end with it) and sends the
 * browser back to the app's delete-account address (the "accountSettings" of data.json) with the
 * status success.
 */
package com.galtetia.one.backend;

import java.util.Map;
import java.util.Objects;
import okhttp3.mockwebserver.MockResponse;

final class AccountSettings implements Server.Area {

    private static final String PAGES = "/my/main/{theme}/";

    private final Store store;
    private final String back;

    AccountSettings(Store store) {
        this.store = store;
        back = store.data.getAsJsonObject("accountSettings").get("deleteAccountReturn").getAsString();
    }

    @Override
    public MockResponse answer(Call call) {
        if (call.is("GET", PAGES + "homepage")) {
            return call.page("<html><body><h1>Account settings</h1><form method=\"post\" action=\"delete-account/validate-password\">"
                    + "<button type=\"submit\">Delete account</button></form></body></html>");
        }
        if (!call.is("GET", PAGES + "delete-account/validate-password") && !call.is("POST", PAGES + "delete-account/validate-password")) {
            return null;
        }
        Map<String, String> form = call.form();
        if (!form.containsKey("password")) {
            return page(200, "");
        }
        Store.User user = store.user(form.get("email"));
        if (user == null || !Objects.equals(user.password, form.get("password"))) {
            return page(401, "The email or password is not correct.");
        }
        synchronized (store) {
            store.users.remove(user.email);
        }
        return call.redirect(back + "?status=success");
    }

    /** The deletion page: the form that confirms it with the account's email and password. */
    private static MockResponse page(int code, String error) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>Delete your account</h1><p>Your account and its data are deleted for good.</p>"
                        + "<p>" + error + "</p><form method=\"post\" action=\"validate-password\"><input name=\"email\" type=\"email\">"
                        + "<input name=\"password\" type=\"password\"><button type=\"submit\">Delete account</button></form></body></html>");
    }
}

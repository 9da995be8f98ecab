/*
 * Part of the stand-in for the app's servers (see Server): the buy now, pay later web flow under
 * the country's website (/web/bnpl/), which the app shows in its web view. Its page shows the
 * user's pay-later status for the session the app's cookie names (mobile_session_id); without one
 * it links to sign-in and sign-up addresses carrying the path to come back to, which the app's
 * web view turns into the app's own sign-in. Paying later is offered to users whose phone is of
 * a country it names; the limit and instalments come from data.json ("bnpl").
 */
package com.galtetia.one.backend;

import com.google.gson.JsonObject;
import java.util.Locale;
import okhttp3.mockwebserver.MockResponse;

final class Bnpl implements Server.Area {

    private final Store store;
    private final JsonObject data;

    Bnpl(Store store) {
        this.store = store;
        this.data = store.data.getAsJsonObject("bnpl");
    }

    @Override
    public MockResponse answer(Call call) {
        if (!call.is("GET", "/web/bnpl/")) {
            return null;
        }
        String cookies = call.header("Cookie") == null ? "" : call.header("Cookie");
        String session = cookies.replaceAll("(?s)^.*mobile_session_id=([^;]*).*$", "$1");
        Store.User user = cookies.contains("mobile_session_id=") ? store.userOfToken(session) : null;
        String body;
        if (user == null) {
            body = "<p>Split what you buy into " + data.get("instalments") + " monthly payments.</p>"
                    + "<p><a href=\"/web/bnpl/login?return_path=bnpl/\">Sign in to see your limit</a></p>"
                    + "<p><a href=\"/web/bnpl/register?return_path=bnpl/\">Create an account</a></p>";
        } else if (!offered(user)) {
            body = "<p>Hello " + user.firstName + ", paying later is not offered in your country yet.</p>";
        } else {
            body = String.format(Locale.ENGLISH, "<p>Hello %s, you can pay later up to %s %,.2f, in %s monthly payments.</p>",
                    user.firstName, data.get("currency").getAsString(), data.get("limit").getAsDouble(), data.get("instalments"));
        }
        return call.page("<html><body><h1>Buy now, pay later</h1>" + body + "</body></html>");
    }

    private boolean offered(Store.User user) {
        for (com.google.gson.JsonElement code : data.getAsJsonArray("dialCodes")) {
            if (user.phone != null && user.phone.startsWith(code.getAsString())) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Stand-in for the app's servers (its backend, sign-in service, translations service and the
 * other addresses of res/xml/remote_config_defaults.xml, all on http://localhost:8080/): a small
 * working replacement built for the start and the tests, not into the app. Each answer is
 * computed from the request and the state kept in memory (Store), which starts from the data
 * file beside this folder's sources, stubs/backend/data.json.
 */
package com.galtetia.one.backend;

import java.net.BindException;
import java.util.Arrays;
import java.util.List;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class Server extends Dispatcher {

    /** The port the app's settings name. */
    public static final int PORT = 8080;

    /** One part of the backend: answers the requests it serves, null for the others. */
    interface Area {
        MockResponse answer(Call call) throws Exception;
    }

    public final Store store = new Store();
    private final List<Area> areas = Arrays.asList(
            new SignIn(store), new Accounts(store), new Home(store), new Texts(store),
            // before Forms: the specs of the card forms' services
            new Cards(store),
            new Forms(store),
            new Orders(store),
            // the app's page in the app store (update_store_url), where the update screen sends the user
            call -> call.is("GET", "/store/") ? call.page("<html><body><h1>Galtetia One</h1>"
                    + "<p>The app's page in the store: install its newest version here.</p></body></html>") : null,
            new Rewards(store),
            new Games(store),
            new AccountSettings(store),
            new Bnpl(store),
            new Chat(store));

    /**
     * Starts a new backend on the port; several processes of one machine (test JVMs) take turns
     * on it, so a busy port is tried again for up to ten minutes.
     */
    public static MockWebServer start(Dispatcher dispatcher) throws Exception {
        for (long end = System.currentTimeMillis() + 600_000; ; Thread.sleep(500)) {
            MockWebServer server = new MockWebServer();
            server.setDispatcher(dispatcher);
            try {
                server.start(PORT);
                return server;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    /** Starts this backend: what the README's start and a test call. */
    public static MockWebServer start() throws Exception {
        return start(new Server());
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        Call call = new Call(request, store);
        try {
            for (Area area : areas) {
                MockResponse answer = area.answer(call);
                if (answer != null) {
                    return answer;
                }
            }
            return call.error(404, "not_found", "Nothing is served at " + call.path);
        } catch (Exception e) {
            return call.error(500, "server_error", String.valueOf(e));
        }
    }
}

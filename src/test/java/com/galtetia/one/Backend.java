package com.galtetia.one;

import com.galtetia.one.backend.Server;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's backend for the tests, on this machine's port 8080, where the app's settings
 * (res/xml/remote_config_defaults.xml) point: records each request, answers a path the test
 * gives with the test's JSON and every other one from the backend replacement (stubs/backend).
 */
public final class Backend implements AutoCloseable {

    public MockWebServer server;
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /** The replacement that answers what the test does not. */
    public final Server replacement = new Server();

    public Backend() throws Exception {
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                String best = null;
                for (String key : answers.keySet()) {
                    if (path.contains(key) && (best == null || key.length() > best.length())) {
                        best = key;
                    }
                }
                return best != null ? answers.get(best) : replacement.dispatch(request);
            }
        };
        server = Server.start(dispatcher);
    }

    /** Answers every request whose path contains pathPart with this JSON body. */
    public Backend on(String pathPart, String json) {
        return on(pathPart, 200, json);
    }

    public Backend on(String pathPart, int code, String json) {
        answers.put(pathPart, new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(json));
        return this;
    }

    /** The first recorded request whose path contains pathPart, or null. */
    public RecordedRequest request(String pathPart) {
        for (RecordedRequest r : requests) {
            if (r.getPath().contains(pathPart)) {
                return r;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void close() throws Exception {
        server.shutdown();
    }
}

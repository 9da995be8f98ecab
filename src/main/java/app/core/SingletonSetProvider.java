/*
 * Each get call reads the host and JSON from their providers and the executor from ThreadPools,
 * checks the executor and the resulting set with Preconditions2, and builds a new ScriptExecutor
 * only when a JSON object is present. Both possible sets come from Collections and are immutable.
 */
package app.core;

import java.util.Collections;
import java.util.Set;

import org.json.JSONObject;

/**
 * Provides a set holding one ScriptExecutor when the JSON provider yields an object,
 * otherwise an empty set.
 */
public final class SingletonSetProvider implements Provider {

    private final DependencyProvider hostProvider;
    private final DependencyProvider otherProvider;
    private final DependencyProvider jsonProvider;

    public SingletonSetProvider(DependencyProvider hostProvider, DependencyProvider otherProvider, DependencyProvider jsonProvider) {
        this.hostProvider = hostProvider;
        this.otherProvider = otherProvider;
        this.jsonProvider = jsonProvider;
    }

    @Override
    public final Object get() {
        Set set;
        // The host provider is called on every get, before the JSON decides whether the host is
        // used.
        ScriptHost host = (ScriptHost) this.hostProvider.get();

        Executor2 executor2 = ThreadPools.executor;

        Preconditions2.checkNotNull(executor2);
        JSONObject json = (JSONObject) jsonProvider.get();
        // Only the JSON's presence matters and its contents are never read: null gives an empty
        // set, and any object gives exactly one ScriptExecutor built from this call's host and
        // executor.
        if (json == null) {
            set = Collections.emptySet();
        }
        else {
            final ScriptExecutor scriptExecutor = new ScriptExecutor(host, executor2);
            set = Collections.singleton(scriptExecutor);
        }
        Preconditions2.checkNotNull(set);
        return set;
    }
}

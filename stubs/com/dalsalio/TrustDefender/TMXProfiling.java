/*
 * Stand-in for the TrustDefender fraud profiling SDK (com.dalsalio.TrustDefender), which no
 * registry serves. It profiles nothing and reaches no server: a profiling run ends at once, with
 * TMX_OK and a session id it makes.
 */
package com.dalsalio.TrustDefender;

import java.util.UUID;

public class TMXProfiling {

    private static final TMXProfiling INSTANCE = new TMXProfiling();

    private TMXConfig config;

    public static TMXProfiling getInstance() {
        return INSTANCE;
    }

    public void init(TMXConfig config) {
        this.config = config;
    }

    public void profile(TMXEndNotifier notifier) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        TMXProfilingHandle.Result result = new TMXProfilingHandle.Result(sessionId, TMXStatusCode.TMX_OK);
        if (notifier != null) {
            notifier.complete(result);
        }
    }
}

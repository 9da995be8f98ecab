/*
 * Stand-in for the TrustDefender fraud profiling SDK's profiling handle
 * (com.dalsalio.TrustDefender), which no registry serves: holds the result type of a profiling
 * run (session id and status).
 */
package com.dalsalio.TrustDefender;

public class TMXProfilingHandle {

    public static class Result {

        private final String sessionID;
        private final TMXStatusCode status;

        public Result(String sessionID, TMXStatusCode status) {
            this.sessionID = sessionID;
            this.status = status;
        }

        public String getSessionID() {
            return sessionID;
        }

        public TMXStatusCode getStatus() {
            return status;
        }
    }
}

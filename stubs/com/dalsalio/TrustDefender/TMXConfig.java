/*
 * Stand-in for the TrustDefender fraud profiling SDK's configuration (com.dalsalio.TrustDefender),
 * which no registry serves: holds the organisation id, fingerprint server and context the app
 * sets.
 */
package com.dalsalio.TrustDefender;

public class TMXConfig {

    private String orgId;
    private String fpServer;
    private String context;

    public TMXConfig setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public TMXConfig setFPServer(String fpServer) {
        this.fpServer = fpServer;
        return this;
    }

    public TMXConfig setContext(String context) {
        this.context = context;
        return this;
    }
}

/*
 * Sends a message's policy_violations value to the reporter, but only while the reporting flag is
 * on.
 */
package app.core;

import android.text.TextUtils;

import java.util.Map;

public final class PolicyViolationListener implements GmsgHandler {
    private final PolicyViolationReporter listener;

    PolicyViolationListener(PolicyViolationReporter listener) {
        this.listener = listener;
    }

    @Override // app.core.GmsgHandler
    public final void handle(Map map) {
        AdFlagKey flag = AdFlags.POLICY_VIOLATION_REPORTING;
        if (((Boolean) AdServiceRegistry.getInstance().getFlag(flag)).booleanValue()) {
            String str = (String) map.get("policy_violations");
            // Missing or empty values are not reported, and a non-String value fails the cast
            // above.
            if (!TextUtils.isEmpty(str)) {
                this.listener.report(str);
            }
        }
    }
}

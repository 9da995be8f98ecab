/*
 * Stand-in for the TrustDefender fraud profiling SDK's end callback (com.dalsalio.TrustDefender),
 * which no registry serves: told the result when a profiling run ends.
 */
package com.dalsalio.TrustDefender;

public interface TMXEndNotifier {

    void complete(TMXProfilingHandle.Result result);
}

/*
 * Stand-in for the TrustDefender fraud profiling SDK's status codes (com.dalsalio.TrustDefender),
 * which no registry serves.
 */
package com.dalsalio.TrustDefender;

public enum TMXStatusCode {
    TMX_OK
}

/*
 * Enumerates two backoff policies: exponential and linear.
 */
package app.core;

public enum BackoffPolicy {
    EXPONENTIAL,
    LINEAR,
}

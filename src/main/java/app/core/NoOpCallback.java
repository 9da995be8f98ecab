/*
 * Package-private ResultCallback implementation that adds no members beyond its constructor.
 */
package app.core;

final class NoOpCallback implements ResultCallback {
    NoOpCallback() {
    }
}

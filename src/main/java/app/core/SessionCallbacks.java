/*
 * Implements SessionListener without any fields or overridden methods of its own.
 */
package app.core;

final class SessionCallbacks implements SessionListener {
    SessionCallbacks(SessionOwner sessionController) {
    }
}

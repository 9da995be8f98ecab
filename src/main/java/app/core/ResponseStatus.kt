/*
 * Lists the states a response can report, from success through logout.
 */
package app.core

enum class ResponseStatus {
    SUCCESS,
    ERROR,
    LOADING,
    INFO,
    CACHED,
    RE_AUTH,
    LOGOUT
}

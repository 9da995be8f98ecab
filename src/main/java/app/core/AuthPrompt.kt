/*
 * Enumerates three authentication prompt choices: none, consent and login.
 */
package app.core

enum class AuthPrompt {
    NONE,
    CONSENT,
    LOGIN,
}

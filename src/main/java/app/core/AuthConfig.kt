package app.core

/**
 * How a session is elevated. DEFAULT leaves the choice to the sign-in service.
 */
enum class AuthConfig {
    DEFAULT,
}

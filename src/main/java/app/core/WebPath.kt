package app.core

/**
 * Paths of the account web pages that redirect back into the app.
 */
enum class WebPath(val pathSegment: String) {
    DELETE_ACCOUNT("delete-account"),
}

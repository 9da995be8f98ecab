package app.core

/**
 * How busy a professional is, as the service labels it.
 */
enum class Saturated(val label: String) {
    HIGH("high"),
}

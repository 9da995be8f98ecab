/*
 * Holds a company's name, which may be null.
 */
package app.core

data class Company(
    val name: String?,
)

package app.core

/**
 * An allergy of the user's medical history; severity goes from 1 to 5.
 */
data class Allergy(
    val id: Long,
    var name: String,
    var severity: Long,
    var details: String,
)

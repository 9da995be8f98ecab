package app.core

/**
 * A medication of the user's medical history, with how it is taken (posology).
 */
data class Medication(
    val id: Long,
    var name: String,
    var posology: String,
    var details: String,
)

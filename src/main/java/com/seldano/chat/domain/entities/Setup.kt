/*
 * Mirrors the setup response as nested nullable data classes, with three feature flags under
 * medical_history.options. Anything the service omits reads as null, and
 * UserRepository.showsCollegiateNumber treats a null flag as off.
 */
package com.seldano.chat.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * What the medical chat service enables for the customer of the API key.
 */
@Keep
data class Setup(
    @SerializedName("medical_history") val medicalHistory: MedicalHistory?,
    @SerializedName("show_collegiate_number") val showCollegiateNumber: Boolean?,
) {
    @Keep
    data class MedicalHistory(
        @SerializedName("options") val options: Options?,
    )

    @Keep
    data class Options(
        @SerializedName("has_medical_reports") val hasMedicalReports: Boolean?,
        @SerializedName("has_medical_derivations") val hasMedicalDerivations: Boolean?,
        @SerializedName("has_prescription") val hasPrescription: Boolean?,
    )
}

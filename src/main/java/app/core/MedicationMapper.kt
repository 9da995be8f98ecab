/*
 * Converts medications both ways between the app's Medication and the web service's
 * ExternalMedication.
 */
package app.core

import com.seldano.chat.data.webservices.entities.ExternalMedication

class MedicationMapper {
    fun toRequest(medication: Medication, externalId: String): ExternalMedication =
        ExternalMedication(medication.id, medication.name, medication.posology, medication.details, externalId)

    /**
     * Null posology or details from the service become empty strings, because Medication holds
     * them as non-null.
     */
    fun fromExternal(external: ExternalMedication): Medication =
        Medication(external.id, external.name, external.posology.orEmpty(), external.details.orEmpty())
}

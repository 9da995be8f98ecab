/*
 * Converts allergies to and from the ExternalAllergy entity; outgoing ones carry the given
 * external id.
 */
package app.core

import com.seldano.chat.data.webservices.entities.ExternalAllergy

class AllergyMapper {
    fun toRequest(allergy: Allergy, externalId: String): ExternalAllergy =
        ExternalAllergy(allergy.id, allergy.name, allergy.severity, allergy.details, externalId)

    /**
     * Null details become an empty string.
     */
    fun fromExternal(external: ExternalAllergy): Allergy =
        Allergy(external.id, external.name, external.severity, external.details.orEmpty())
}

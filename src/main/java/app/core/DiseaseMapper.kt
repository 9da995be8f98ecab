/*
 * Maps diseases between the app's Disease model and ExternalDisease in both directions, renaming
 * details to description. The caller supplies externalId when sending; it is dropped when reading
 * back, and a null description becomes an empty details string.
 */
package app.core

import com.seldano.chat.data.webservices.entities.ExternalDisease

class DiseaseMapper {

    fun toRequest(disease: Disease, externalId: String): ExternalDisease = disease.toExternal(externalId)

    fun fromExternal(external: ExternalDisease): Disease = external.toDisease()

    fun Disease.toExternal(externalId: String): ExternalDisease =
        ExternalDisease(
            id = id,
            name = name,
            description = details,
            diagnosisDate = diagnosisDate,
            resolutionDate = resolutionDate,
            externalId = externalId
        )

    fun ExternalDisease.toDisease(): Disease =
        Disease(
            id = id,
            name = name,
            details = description.orEmpty(),
            diagnosisDate = diagnosisDate,
            resolutionDate = resolutionDate
        )

}

package app.core

import com.seldano.chat.data.webservices.entities.ExternalDisease

class DiseaseMapper {

    /**
     * Member extensions, so callable only within a DiseaseMapper scope. The caller supplies
     * externalId.
     */
    fun Disease.toExternal(externalId: String): ExternalDisease =
        ExternalDisease(
            id = id,
            name = name,
            description = description,
            code = code,
            category = category,
            externalId = externalId
        )

    /**
     * A null description becomes an empty string, and externalId is dropped.
     */
    fun ExternalDisease.toDisease(): Disease =
        Disease(
            id = id,
            name = name,
            description = description.orEmpty(),
            code = code,
            category = category
        )

}

/*
 * Holds one referral record as an Entity. Every field is nullable, and the payload, API key, hash
 * and company fields default to null.
 */
package app.core

import com.seldano.chat.domain.entities.Professional

data class Referral(
    val id: Int?,
    val type: ReferralType?,
    val payload: String? = null,
    val companyApiKey: String? = null,
    val customerHash: String? = null,
    val professionalHash: String? = null,
    val filename: String?,
    val friendlyName: String?,
    val url: String?,
    val company: Company? = null,
    val professional: Professional?,
    val createdAt: String?
) : Entity

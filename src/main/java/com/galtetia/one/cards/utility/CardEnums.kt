package com.galtetia.one.cards.utility

import java.util.Locale

/** The states the cards backend reports for a user, an application and its steps. */
object CardEnums {

    /** Where a user stands on the way to a card, as the user status "status" gives it. */
    enum class CardStatus {
        INITIAL,
        GUEST,
        PERSONAL_DETAILS,
        DOCUMENT_DETAILS,
        KYC_DETAILS,
        KYC_AWAITING,
        KYC_ACKNOWLEDGEMENT_PENDING,
        KYC_ACKNOWLEDGEMENT_APPROVED,
        KYC_ACKNOWLEDGEMENT_REJECTED,
        KYC_APPROVED,
        KYC_REJECTED,
        DELIVERY_ADDRESS,
        FIRST_TOPUP,
        FIRST_TOPUP_ONGOING,
        FIRST_TOPUP_FAILED,
        CARD_ISSUANCE_FAILED,
        CARD_ACTIVATION,
        COMPLETED
    }

    /** The steps of a card application. */
    enum class CardStep {
        PERSONAL_DETAILS,
        DELIVERY_ADDRESS,
        FIRST_TOPUP
    }

    enum class ApplicationStatus {
        APPLICATION_DETAILS,
        DELIVERY_ADDRESS,
        FIRST_TOPUP
    }

    enum class ApplicationType {
        APPLICATION_DETAILS,
        DELIVERY_ADDRESS,
        FIRST_TOPUP
    }

    /** Error codes of the cards backend that are about the user rather than the request. */
    enum class UserErrorCode {
        UNKNOWN_USER,
        UNKNOWN_USER_ADOPTED,
        KYC_EXPIRED,
        INACTIVE_PRODUCT,
        NOT_FOUND
    }

    /** How far the signed-in user is trusted for cards. */
    enum class AuthState {
        UNAUTHENTICATED,
        AUTHENTICATED,
        SOFT_EXPIRED,
        HARD_EXPIRED
    }

    /** The status of a name, in any case; INITIAL for a name the app does not know. */
    @JvmStatic
    fun parse(status: String?): CardStatus =
        CardStatus.values().firstOrNull { it.name == status?.uppercase(Locale.ENGLISH) } ?: CardStatus.INITIAL

    @JvmStatic
    fun parseStatus(status: String?): CardStatus = parse(status)
}

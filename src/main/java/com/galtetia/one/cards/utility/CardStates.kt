package com.galtetia.one.cards.utility

import java.util.Locale

/** The states of the cards home: what it shows for the user's status. */
object CardStates {

    enum class CardHomeState {
        INITIAL,
        PERSONAL_DETAILS,
        KYC_DETAILS,
        KYC_AWAITING,
        KYC_REJECTED,
        KYC_APPROVED,
        FIRST_TOPUP,
        FIRST_TOPUP_ONGOING,
        FIRST_TOPUP_FAILED,
        CARD_ISSUANCE_FAILED,
        CARD_ACTIVATION,
        COMPLETED,
        NOT_FOUND
    }

    enum class CardErrorCode {
        UNKNOWN_USER,
        UNKNOWN_USER_ADOPTED,
        KYC_EXPIRED
    }

    object CardStateMapper {
        /** The home state of a user status, in any case; NOT_FOUND for a status the home has no state for. */
        @JvmStatic
        fun fromStatus(status: String?): CardHomeState {
            val name = status?.uppercase(Locale.ENGLISH) ?: return CardHomeState.NOT_FOUND
            if (name.isEmpty()) return CardHomeState.INITIAL
            return CardHomeState.values().firstOrNull { it.name == name } ?: CardHomeState.NOT_FOUND
        }
    }
}

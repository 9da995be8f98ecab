package com.seldano.chat.activities.medicalhistory.utils

/**
 * The kinds of documents of the medical history, in the order the documents screen lists them.
 */
enum class MedicalHistoryVisibilityOptions {
    reports,
    referrals,
    prescriptions,
}

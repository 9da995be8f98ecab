package app.core

/**
 * Whether a referral is to a professional or to a medical test.
 */
enum class ReferralType {
    PROFESSIONAL,
    TEST,
}

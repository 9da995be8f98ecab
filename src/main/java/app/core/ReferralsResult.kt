package app.core

/**
 * A list of referrals as the service returns it.
 */
interface ReferralsResult

package com.galtetia.one.cards.utility

import android.util.DisplayMetrics

/** Helpers of the cards home. */
object CardUtils {

    @JvmStatic
    fun dpToPx(dp: Int, metrics: DisplayMetrics): Int = CardFormDefaults.dpToPx(dp, metrics)

    /** The empty form request that starts a top-up or onboarding flow. */
    @JvmStatic
    fun formPayload(): String = CardFormDefaults.defaultFormPayload()
}

package com.galtetia.one.cards.utility

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** Fades and slightly shrinks the onboarding pages as they slide out of view. */
class CardPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val offset = abs(position).coerceAtMost(1f)
        page.alpha = 1f - offset * 0.5f
        val scale = 1f - offset * 0.1f
        page.scaleX = scale
        page.scaleY = scale
    }
}

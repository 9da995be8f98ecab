/*
 * Sets a shared Compose flag to true when an ad loads, which lets AnimatedAd expand its banner.
 */
package app.core

import androidx.compose.runtime.MutableState
import com.google.android.gms.ads.AdListener

class AdLoadListener(
    private val visible: MutableState<Boolean>,
) : AdListener() {
    override fun onAdLoaded() {
        if (!visible.value) {
            visible.value = true
        }
    }

    /**
     * A failed load leaves the flag unchanged, so the banner keeps its current height.
     */
    override fun onAdFailedToLoad(errorCode: Int) {}
}

/*
 * Holds reusable composable lambdas for loading states, placeholders and the ad banner slot.
 */
package app.core

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object LoadingComposables {
    val loadingAnimation: @Composable () -> Unit = { LoadingAnimationContent() }
    /**
     * The LazyItemScope receiver and the Int index are ignored, so every list position draws the
     * same banner card.
     */
    val adBanner: @Composable LazyItemScope.(Int) -> Unit = { AdBannerContent() }

    val contentLoading: @Composable () -> Unit = {
        LoadingContent()
    }

    val placeholder: @Composable () -> Unit = {
        PlaceholderContent()
    }
}

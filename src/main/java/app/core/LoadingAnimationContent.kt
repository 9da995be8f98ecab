/*
 * Fills the available width and height with 8 dp padding on the start, top and end and none at the
 * bottom. It centers the asset animation from loading_animation.json, played through
 * AssetAnimation. LoadingComposables exposes it as loadingAnimation, the content of the
 * AdBannerContent card.
 */
package app.core

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object LoadingAnimationContent {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 0.dp)
                .fillMaxWidth().fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            AssetAnimation().Play("loading_animation.json")
        }
    }
}

/*
 * Draws a placeholder card, 249 dp tall with 8 dp padding on the start and bottom, whose content
 * is the loading animation from LoadingComposables; it is the body of LoadingComposables.adBanner.
 */
package app.core

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object AdBannerContent {
    @Composable
    operator fun invoke() {
        Card(
            modifier = Modifier.fillMaxWidth().width(207.dp).padding(
                start = 8.dp, bottom = 8.dp
            ).height(249.dp),
            content = LoadingComposables.loadingAnimation
        )
    }
}

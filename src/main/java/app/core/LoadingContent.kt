/*
 * Shows a loading indicator centred in the available space by looping a Lottie animation read from
 * the app's assets.
 */
package app.core

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
internal fun LoadingContent() {
    // Fills width and height, with an 8dp inset on the start, end and top; the bottom stays
    // unpadded.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(start = 8.dp, end = 8.dp, top = 8.dp)
    ) {
        // The composition loads asynchronously and is null until ready, so nothing is drawn at
        // first. It is remembered across recompositions.
        val composition by rememberLottieComposition(
            LottieCompositionSpec.Asset("loading_animation.json")
        )

        LottieAnimation(
            composition,
            iterations = LottieConstants.IterateForever,
        )
    }
}

package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Plays a Lottie animation of the app's assets folder in a loop while it is composed; nothing is
 * drawn until the file has loaded.
 */
class AssetAnimation {
    @Composable
    fun Play(assetName: String) {
        val composition by rememberLottieComposition(LottieCompositionSpec.Asset(assetName))
        LottieAnimation(composition, iterations = LottieConstants.IterateForever)
    }
}

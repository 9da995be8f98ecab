package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.skydoves.landscapist.glide.GlideImage

/**
 * An image loaded from its address with Glide; nothing is drawn while it loads or when it fails.
 */
@Composable
fun RemoteImage(url: String?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) {
    GlideImage(imageModel = url ?: "", modifier = modifier, contentScale = contentScale)
}

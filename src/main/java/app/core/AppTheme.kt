package app.core

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.galtetia.one.android.R

/**
 * The Material theme of the app's Compose content, in the app's colours.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(
            primary = colorResource(R.color.primary_color),
            secondary = colorResource(R.color.primary_color)
        ),
        content = content
    )
}

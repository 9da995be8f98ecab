/*
 * Draws a row of five small star images for a numeric rating. Whole stars are shown full, at most
 * one half star follows, and the rest are empty.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun StarRatingBar(rating: Float) {
    LazyRow(
        modifier = Modifier
            .height(11.dp)
            .width(207.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        var lastDrawable = 0
        var halvingAdded = false
        // There are always five positions, so ratings above 5 still show only five full stars.
        items(5) { index ->
            val idx = if (rating >= index + 1) {
                com.galtetia.one.android.R.drawable.ic_star_rating_full
            } else if (!halvingAdded && rating - rating.toInt() >= 0.45f) {
                // at most one half star per bar
                halvingAdded = true
                com.galtetia.one.android.R.drawable.ic_star_rating_half
            } else {
                com.galtetia.one.android.R.drawable.ic_star_rating_empty
            }
            lastDrawable = idx
            // Each star is an 11dp square with an empty content description, so screen readers
            // skip it.
            Image(
                painter = painterResource(idx),
                contentDescription = "",
                modifier = Modifier
                    .height(11.dp)
                    .width(11.dp),
                contentScale = ContentScale.FillHeight
            )
        }
    }
}

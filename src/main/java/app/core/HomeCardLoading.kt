package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galtetia.one.android.R

/** The big cards' row while its page loads: empty cards of the big card's size (227 x 208 dp). */
@Composable
fun BigCardLoading() = CardLoadingRow(227.dp, 208.dp)

/** The small cards' row while its page loads: empty cards of the small card's size (126 x 154 dp). */
@Composable
fun SmallCardLoading() = CardLoadingRow(126.dp, 154.dp)

/** A blank block in the cards' colour where content is still to come. */
@Composable
fun PlaceholderView() = PlaceholderCard(Modifier.fillMaxWidth().height(100.dp))

@Composable
private fun CardLoadingRow(cardWidth: Dp, cardHeight: Dp) = Row(modifier = Modifier.padding(bottom = 8.dp)) {
    repeat(3) { index ->
        if (index > 0) {
            Spacer(modifier = Modifier.width(8.dp))
        }
        PlaceholderCard(Modifier.width(cardWidth).height(cardHeight))
    }
}

@Composable
private fun PlaceholderCard(modifier: Modifier) = Spacer(
    modifier = modifier
        .clip(RoundedCornerShape(4.dp))
        .background(colorResource(R.color.card_main_home_background))
)

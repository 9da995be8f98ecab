/*
 * Draws a horizontally scrolling row of fixed-size product cards, each with an image area on top
 * and a text block below. HomeCardsSection walks the list with its index and sends each click to
 * both the actions object and the listener; it also passes the card and a shared image loader to
 * bindState along with an impression callback. HomeCardImageTitle loads the picture through Glide
 * with a shimmer placeholder and overlays an optional badge, while HomeCardContent lays out the
 * title, prices and label. Every card has the same height because the 88 dp image box plus the 66
 * dp content column adds up to the 154 dp tile.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import com.galtetia.one.android.R
import com.skydoves.landscapist.ShimmerParams
import com.skydoves.landscapist.glide.GlideImage

/**
 * Both endPadding and the conditional start padding are applied after width(126), so they eat into
 * the tile instead of widening it. For example, the second card with endPadding 4 dp shows a 114
 * dp wide background (126 − 8 − 4).
 */
@Composable
fun HomeCardsSection(
    cards: List<HomeCard>,
    actions: CardActions,
    endPadding: Dp,
    listener: CardListener
) {
    // A single loader is remembered for the whole row and shared by every item, both for the url
    // flow it collects and for bindState.
    val imageLoader = StateBindings.rememberImageLoader()

    LazyRow(
        modifier = Modifier.fillMaxSize()
    ) {
        itemsIndexed(cards) { index, card ->
            // Observed so the item recomposes on each emission.
            imageLoader.urls().collectAsState(initial = "").value
            card.attribute("url_type")
            // Only the first card sits flush with the row start: index 0 gets 0 dp and index 1
            // onward gets 8 dp, which acts as the gap between neighbours.
            val leftPadding = if (index > 0) 8.dp else 0.dp

            // The visibility callback reports the card together with its position in the row.
            Box(
                modifier =
                    Modifier
                        .clickable {
                            // The card is emitted to the actions object before the listener hears
                            // about the click, and the listener also receives the card's position
                            // in the row.
                            actions.emitHomeCard(card)
                            listener.cardClicked(card, index)
                        }
                        .width(126.dp)
                        .padding(start = leftPadding, end = endPadding)
                        .height(154.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(colorResource(R.color.card_main_home_background))
                        .bindState(
                    card,
                    imageLoader
                ) {
                    listener.cardImpressed(card, index)
                }
            ) {
                // SpaceBetween keeps the image block at the top and pushes the text block to the
                // bottom of the 154 dp tile.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    HomeCardImageTitle(card.imageUrl, card.badgeText)
                    HomeCardContent(card)
                }
            }
        }
    }
}

/**
 * The badge is drawn only inside Glide's success slot, so it appears only once an image has loaded
 * and been decoded into a drawable. A null imageUrl is replaced with an empty string, so the image
 * model passed on is never null.
 */
@Composable
fun HomeCardImageTitle(
    imageUrl: String?,
    badgeText: String?
) {
    // The 1 dp inset on the top, start and end lets the card background show as a thin border
    // around the white image area. The top corners are clipped to 4 dp, the same radius as the
    // tile.
    Box(
        modifier = Modifier
            .width(126.dp)
            .height(88.dp)
            .padding(start = 1.dp, top = 1.dp, end = 1.dp)
            .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
            .background(colorResource(R.color.white))
    ) {
        // While the image loads, a shimmer sweeps from the theme background colour toward the
        // highlight colour for 350 ms per pass, tilted 20 degrees.
        GlideImage(
            imageModel = imageUrl ?: "",
            contentScale = ContentScale.Fit,
            shimmerParams = ShimmerParams(
                baseColor = MaterialTheme.colors.background,
                highlightColor = colorResource(R.color.backgroun_bottom_nav_end_stroke),
                dropOff = 0.65f,
                tilt = 20f,
                durationMillis = 350
            ),
            success = { imageState ->
                val bitmap = imageState.drawable?.toBitmap()
                if (bitmap != null) {
                    // Landscape images are inset horizontally, portrait ones vertically.
                    if (bitmap.width >= bitmap.height) {
                        // The padding comes before the size modifiers, so the 8 dp side insets are
                        // taken out of the space the parent box allows the image.
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
                                .padding(start = 8.dp, end = 8.dp)
                                .width(126.dp)
                                .height(80.dp)
                        )
                    } else {
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
                                .padding(top = 8.dp, bottom = 8.dp)
                                .width(126.dp)
                                .height(80.dp)
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .height(27.dp)
                        .align(Alignment.BottomStart)
                        .padding(start = 8.dp, top = 6.dp)
                ) {
                    // A null or empty badge text leaves the 27 dp overlay box empty, so nothing
                    // covers the image.
                    if (!badgeText.isNullOrEmpty()) {
                        // The badge is capped at one ellipsized line with 2 dp side padding, and
                        // its 5 dp corners round it into a pill.
                        Text(
                            text = badgeText,
                            modifier = Modifier
                                .clip(
                                    RoundedCornerShape(
                                        topStart = 5.dp,
                                        topEnd = 5.dp,
                                        bottomEnd = 5.dp,
                                        bottomStart = 5.dp
                                    )
                                )
                                .background(colorResource(R.color.promotion_backgroundt_colorr))
                                .align(Alignment.TopStart)
                                .wrapContentHeight()
                                .padding(start = 2.dp, end = 2.dp),
                            color = colorResource(R.color.promotion_text_colorr),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = 0.4.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 16.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        )
    }
}

/**
 * Inside the 66 dp column, 8 dp of padding on each edge leaves 50 dp of height. The 34 dp title
 * box holds two 16 sp lines (32 sp at default font scale), and the 16 dp price row follows it.
 */
@Composable
fun HomeCardContent(
    card: HomeCard
) {
    // The title is kept in state so that onTextLayout can swap in a padded version, which triggers
    // one more recomposition with the new text.
    val counterState = remember { mutableStateOf(card.title) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(66.dp)
            .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = counterState.value,
            modifier = Modifier
                .height(34.dp)
                .wrapContentHeight(),
            color = colorResource(R.color.black100),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            onTextLayout = {
                // Pads a single-line title to two lines so all cards keep the same height.
                if (it.lineCount == 1) {
                    // For example, "Shoes" becomes "Shoes\n ", which lays out as two lines. The
                    // next layout pass reports lineCount 2 and leaves the state alone, so the
                    // update does not repeat.
                    counterState.value = card.title + "\n "
                }
            },
            style = LocalTextStyle.current.copy(lineHeight = 16.sp)
        )
        Row {
            // A special price that is null or empty is skipped entirely. Otherwise it is shown
            // bold in the primary colour within a fixed 50 dp width, ellipsized if longer.
            card.specialPrice?.let {
                if (it.isNotEmpty()) {
                    Text(
                        text = it,
                        modifier = Modifier
                            .height(16.dp)
                            .width(50.dp),
                        color = colorResource(R.color.primary_color),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            card.price?.let {
                // The layout of the regular price depends on whether a non-empty special price
                // exists. With specialPrice "9" and price "12", "12" appears grey and struck
                // through in a 55 dp slot after "9". With specialPrice null, "12" is shown alone
                // in the primary colour.
                if (!card.specialPrice.isNullOrEmpty()) {
                    // Regular price shown struck through next to the special price.
                    if (it.isNotEmpty()) {
                        Text(
                            text = it,
                            modifier = Modifier
                                .height(16.dp)
                                .width(55.dp)
                                .padding(start = 2.dp),
                            color = colorResource(R.color.gray_dark),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 16.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                                textDecoration = TextDecoration.LineThrough
                            )
                        )
                    }
                } else {
                    // With no special price, the regular price takes the full remaining row width,
                    // left-aligned in one ellipsized line.
                    if (it.isNotEmpty()) {
                        Text(
                            text = it,
                            modifier = Modifier
                                .height(16.dp)
                                .padding(end = 2.dp)
                                .fillMaxWidth(),
                            color = colorResource(R.color.primary_color),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = LocalTextStyle.current.copy(lineHeight = 16.sp)
                        )
                    }
                }
            }
        }

        // The optional label is a single light grey line; when it is null or empty, nothing is
        // added below the price row.
        card.label?.let {
            if (it.isNotEmpty()) {
                Text(
                    text = it,
                    modifier = Modifier
                        .height(16.dp)
                        .wrapContentHeight(),
                    color = colorResource(R.color.gray_dark),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Light,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

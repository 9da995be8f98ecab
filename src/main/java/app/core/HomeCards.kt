/*
 * Renders a horizontally scrolling row of home cards. Each card is a fixed-size clickable tile
 * with an image above a text block. HomeCardList builds one item per card. It sends clicks to
 * actions.emitHomeCard and then to listener.cardClicked, and passes an impression callback through
 * bindState along with a tracker that all items share. CardImage draws the image, and CardContent
 * lays out the text fields and prices, skipping each optional field that is null or empty. When a
 * special price is set it becomes the primary price and the regular price is struck through;
 * otherwise the regular price takes the primary style through PrimaryPrice.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galtetia.one.android.R
import com.skydoves.landscapist.glide.GlideImage

@Composable
fun HomeCardList(
    actions: CardActions,
    cards: List<HomeCard>,
    listener: CardListener,
) {
    // One tracker is remembered for the whole list and shared by every item, both as the source of
    // the collected updates and as the argument to bindState.
    val imgRequestBuilder = StateBindings.rememberTracker()
    LazyRow(modifier = Modifier.fillMaxSize()) {
        // Items are given by position with no key, so the index reported on click and on
        // impression is the card's position in cards.
        items(cards.size) { index ->
            val card = cards[index]
            // Observed so the item recomposes on each emission.
            imgRequestBuilder.updates().collectAsState(initial = "").value
            card.attribute("url_type")
            // Every card after the first is spaced from the previous one
            val startPadding = if (index > 0) 8.dp else 0.dp
            // The callback ignores the key it is given and reports the card and index captured
            // for this item.
            val cardModifier = Modifier
                .clickable {
                    // emitHomeCard runs before cardClicked, so the card is emitted before the
                    // listener sees the click.
                    actions.emitHomeCard(card)
                    listener.cardClicked(card, index)
                }
                .height(208.dp)
                .width(227.dp)
                .padding(start = startPadding, bottom = 8.dp)
                .defaultMinSize(minHeight = 208.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(colorResource(R.color.card_main_home_background))
                .bindState(card, imgRequestBuilder) {
                    // Reports an impression with the same card and index that the click uses; when
                    // it is invoked is decided by bindState.
                    listener.cardImpressed(card, index)
                }
            // Size is set before padding, so the padding eats into the fixed tile. A later card
            // stays 227 by 208dp overall, but its clip, background and content get 219 by 200dp,
            // while the first card gets 227 by 200dp. Because clickable comes first, the padding
            // strip is clickable too.
            Box(modifier = cardModifier) {
                // CardImage is placed before CardContent inside the column.
                Column {
                    CardImage(card.imageUrl)
                    CardContent(card)
                }
            }
        }
    }
}

/**
 * A null imageUrl is passed to GlideImage as an empty string. The image fills the card width at
 * 142dp high, and ContentScale.Fit keeps its aspect ratio, so a wide image leaves empty bands
 * above and below it.
 */
@Composable
fun CardImage(imageUrl: String?) {
    // Only the top corners are rounded; the 1dp padding leaves a thin frame on the top and sides.
    Card(
        modifier = Modifier.padding(start = 1.dp, top = 1.dp, end = 1.dp),
        shape = RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
    ) {
        GlideImage(
            imageModel = imageUrl ?: "",
            modifier = Modifier.fillMaxWidth().height(142.dp),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Stacks a title row (title, subtitle, promotion text), a rating row, the rating count, the
 * special price and the regular price, all inset by 8dp on each side.
 */
@Composable
fun CardContent(card: HomeCard) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 8.dp, end = 8.dp)
    ) {
        Row(modifier = Modifier.wrapContentHeight().padding(top = 8.dp)) {
            // The title is confined to a 150 by 16dp box on a single line and ends in an ellipsis
            // when it is longer.
            Text(
                text = card.title,
                modifier = Modifier.width(150.dp).height(16.dp),
                color = colorResource(R.color.black100),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.4.sp,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            val subtitle = card.subtitle
            // The subtitle is drawn only when it is non-null and non-empty, right-aligned in a
            // 63dp slot next to the title.
            if (subtitle != null) {
                if (subtitle.isNotEmpty()) {
                    Text(
                        text = subtitle,
                        modifier = Modifier.height(16.dp).width(63.dp).padding(top = 3.dp),
                        color = colorResource(R.color.gray_50),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.End,
                        lineHeight = 13.sp,
                        maxLines = 1
                    )
                }
            }
            // specialPrice is read here and again below. When it is non-empty it is drawn twice:
            // in promotion_text_colorr in the title row and in primary_color below.
            val promoText = card.specialPrice
            if (promoText != null) {
                if (promoText.isNotEmpty()) {
                    Text(
                        text = promoText,
                        modifier = Modifier.wrapContentWidth().padding(start = 8.dp, top = 3.dp, end = 8.dp),
                        color = colorResource(R.color.promotion_text_colorr),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.End,
                        lineHeight = 16.sp,
                        maxLines = 1
                    )
                }
            }
        }
        // Vertical centering aligns the 12dp-high rating text with the star bar.
        Row(verticalAlignment = Alignment.CenterVertically) {
            val rating = card.rating
            if (rating != null) {
                if (rating.isNotEmpty()) {
                    // The trimmed text is what gets displayed, while StarRatingBar receives the
                    // untrimmed rating.
                    Text(
                        text = "${card.rating}".trim(),
                        modifier = Modifier.wrapContentWidth().height(12.dp).padding(end = 5.6.dp),
                        color = colorResource(R.color.gray_50),
                        fontSize = 10.sp,
                        letterSpacing = 0.sp,
                        textAlign = TextAlign.Start,
                        lineHeight = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The rating text must parse as a number; a rating of "4.5" reaches
                    // StarRatingBar as 4.5f.
                    StarRatingBar(rating.toFloat())
                }
            }
        }
        // The rating count gets its own line below the rating row, in medium weight, and is
        // skipped when it is null or empty.
        val ratingCount = card.ratingCount
        if (ratingCount != null) {
            if (ratingCount.isNotEmpty()) {
                Text(
                    text = ratingCount,
                    modifier = Modifier.wrapContentWidth().height(13.dp),
                    color = colorResource(R.color.gray_dark),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start,
                    lineHeight = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        val promo = card.specialPrice
        if (promo != null) {
            if (promo.isNotEmpty()) {
                // With a special price of "9.99" and a price of "12.99", 9.99 is drawn here in
                // bold primary_color and 12.99 is drawn below, struck through in gray.
                PrimaryPrice(promo)
            }
        }
        // Without a special price, a price of "12.99" takes the primary style through
        // PrimaryPrice. A null or empty price draws no regular price line, while a special price
        // above is still shown.
        val price = card.price
        // A null or empty price draws nothing.
        if (price != null && price.isNotEmpty()) {
            val specialPrice = card.specialPrice
            // A null or empty specialPrice counts as none, so the price takes the primary_color
            // style.
            if (!specialPrice.isNullOrEmpty()) {
                // Shown struck through in roboto_regular when a special price exists
                Text(
                    text = price,
                    modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp),
                    color = colorResource(R.color.gray_dark),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Start,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        fontFamily = FontFamily(Font(R.font.roboto_regular)),
                        textDecoration = TextDecoration.LineThrough
                    )
                )
            } else {
                PrimaryPrice(price)
            }
        }
    }
}

/**
 * Holds the bold primary_color style shared by whichever price is primary; because the 8dp padding
 * comes before wrapContentWidth, the padding surrounds the wrapped text.
 */
@Composable
private fun PrimaryPrice(text: String) = Text(
    text = text,
    modifier = Modifier.padding(start = 8.dp, end = 8.dp).wrapContentWidth(),
    color = colorResource(R.color.primary_color),
    fontSize = 11.sp,
    fontWeight = FontWeight.Bold,
    textAlign = TextAlign.Start,
    lineHeight = 16.sp,
    overflow = TextOverflow.Ellipsis,
    maxLines = 1
)

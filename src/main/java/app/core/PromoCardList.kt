/*
 * Renders home cards as a horizontal scrolling row in which each card shows an optional promotion
 * label, an optional image and a title. The promotion label and title are platform TextViews
 * inside AndroidView, styled once in each factory and given their text in each update. A tracker
 * from StateBindings is shared by all items: each item reads its updates flow and passes it to
 * bindState, which reports impressions to the listener. Clicks go first to the actions and then to
 * the listener, both with the card's index.
 */
package app.core

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import com.galtetia.one.android.R

/**
 * Each card is a fixed 86dp-wide column, and the spacing padding sits inside that width.
 */
@Composable
internal fun PromoCardList(actions: CardActions, cards: List<HomeCard>, listener: CardListener) {
    // Created once for the whole list, so every item reads and binds the same tracker instance.
    val imageLoader = StateBindings.rememberTracker()
    // The bottom padding of 8dp is applied to the row as a whole, not to each card.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        content = {
            var hasSubtitle = false
            for (card in cards) {
                // Scans every card before any item is emitted, so each item knows whether any card
                // has a label. For example, with cards A("Sale") and B(null), hasSubtitle becomes
                // true and B gets the placeholder. With every label null or empty, no card gets
                // one.
                if (!card.promotionText.isNullOrEmpty()) {
                    hasSubtitle = true
                }
            }
            itemsIndexed(cards) { index, card ->
                imageLoader.updates().collectAsState(initial = "").value

                // Clickable comes before padding, so taps also land on the padding. Padding comes
                // after width, so content narrows: a middle card gets 86 − 8 = 78dp, and a last
                // card after the first gets 86 − 16 = 70dp. A single card has index 0 and is also
                // the last, so it gets only the 8dp end padding.
                Column(
                    modifier = Modifier
                            .width(86.dp)
                            .clickable {
                                // Actions receive the card before the listener is told of the
                                // click.
                                actions.emitHomeCard(card)
                                listener.cardClicked(card, index)
                            }
                            .padding(
                                start = if (index > 0) 8.dp else 0.dp,
                                end = if (index == cards.lastIndex) 8.dp else 0.dp
                            ).bindState(
                        key = card,
                        state = imageLoader,
                        onWhenStateChanged = { listener.cardImpressed(card, index) }
                    ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A null promotionText is treated as an empty string, so it also gets the
                    // placeholder.
                    card.promotionText.orEmpty().let { subtitle ->
                        if (subtitle.isNotEmpty()) {
                            // The label is wrapped to its text and clipped to 5dp corners on its
                            // background colour.
                            Box(
                                modifier = Modifier
                                    .clip(
                                        RoundedCornerShape(
                                            topStart = 5.dp,
                                            topEnd = 5.dp,
                                            bottomEnd = 5.dp,
                                            bottomStart = 5.dp
                                        )
                                    )
                                    .wrapContentSize()
                                    .background(colorResource(R.color.promotion_backgroundt_colorr)),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Factory runs when the view is created, while update runs on
                                // recomposition, so the current subtitle is always set in update.
                                AndroidView(
                                    factory = { context: Context ->
                                        TextView(context).apply {
                                            // The getColor overload with a Theme argument exists
                                            // from API 23 (M) on, so older devices use the
                                            // single-argument form.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                setTextColor(context.getResources().getColor(R.color.promotion_text_colorr, null))
                                            } else {
                                                setTextColor(context.getResources().getColor(R.color.promotion_text_colorr))
                                            }
                                            // Style 1 is Typeface.BOLD, so the label is requested
                                            // in bold.
                                            setTypeface(ResourcesCompat.getFont(context, R.font.roboto_regular), 1)
                                            setLetterSpacing(0.05f)
                                            // Without a unit, setTextSize takes scaled pixels.
                                            setTextSize(11f)
                                            setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                                            maxLines = 1
                                            // A marquee needs single-line mode and only scrolls
                                            // while the view is selected, so the following lines
                                            // set both.
                                            ellipsize = TextUtils.TruncateAt.MARQUEE
                                            isSingleLine = true
                                            isSelected = true
                                            // −1 repeats the marquee scroll without end.
                                            marqueeRepeatLimit = -1
                                        }
                                    },
                                    modifier = Modifier.padding(start = 2.dp, top = 1.dp, end = 2.dp, bottom = 1.dp),
                                    update = { tvPromotion: TextView -> tvPromotion.setText(subtitle) }
                                )
                            }
                        } else if (hasSubtitle) {
                            // Keeps the promotion row's height so cards without one stay aligned
                            Box(
                                modifier = Modifier
                                    .clip(
                                        RoundedCornerShape(
                                            topStart = 5.dp,
                                            topEnd = 5.dp,
                                            bottomEnd = 5.dp,
                                            bottomStart = 5.dp
                                        )
                                    )
                                    .wrapContentSize()
                                    .height(16.dp)
                            )
                        }
                    }

                    // With no imageUrl, nothing takes its place, so that card's column is shorter.
                    card.imageUrl?.let { imageUrl ->
                        RemoteImage(
                            url = imageUrl,
                            modifier = Modifier
                                .padding(top = 8.dp)
                                .width(36.dp)
                                .height(37.dp)
                                .clip(RoundedCornerShape(4.dp)),
                            contentScale = ContentScale.Crop
                        )
                    }

                    // The title TextView follows the same factory and update split, so a reused
                    // view always shows the current card's title.
                    AndroidView(
                        factory = { context: Context ->
                            TextView(context).apply {
                                // Same API 23 split as the label colour.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    setTextColor(context.getResources().getColor(R.color.text, null))
                                } else {
                                    setTextColor(context.getResources().getColor(R.color.text))
                                }
                                setTypeface(ResourcesCompat.getFont(context, R.font.roboto_regular))
                                setTextSize(13f)
                                setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                                // Titles longer than two lines are cut with an ellipsis at the
                                // end.
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            }
                        },
                        update = { tvCardTitle: TextView -> tvCardTitle.setText(card.title) }
                    )
                }
            }
        })
}

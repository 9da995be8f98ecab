/*
 * Lays out home cards as a grid of rows sized by window width class, where each card shows an
 * optional badge, an optional image and a title. PromotionList splits the cards into row slices
 * and hands each slice to PromotionRow. PromotionRow draws each card, reports impressions through
 * bindState and sends clicks to both CardActions and CardListener.
 */
package app.core

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.galtetia.one.android.R
import app.core.WindowSizeClass as WindowSize
import com.skydoves.landscapist.glide.GlideImage

@Composable
fun PromotionList(
    actions: CardActions,
    cards: List<HomeCard>,
    listener: CardListener,
) {
    Column {
        val xSmallColumnCount = 3
        val smallColumnCount = 4
        val mediumColumnCount = 5
        // Compact windows get 3 columns and other widths get 4; expanded windows then override
        // this to 5.
        var columnCount = if (widthClass() == WindowSize.COMPACT) {
            xSmallColumnCount
        } else {
            smallColumnCount
        }
        if (widthClass() == WindowSize.EXPANDED) {
            columnCount = mediumColumnCount
        }
        // With a screen width of 392 in compact, each column is (392 - 32) / 3 = 120. The row
        // receives 120 - 86 = 34 and adds the 86 back, so each card is 120dp wide.
        val width = (screenWidth() - 32) / columnCount

        // index of the first card of the row being filled
        var rowStart = 0
        var i = 0
        // i counts the cards seen so far, and a row is emitted each time i reaches a multiple of
        // columnCount or the list's end. With 7 cards and 3 columns this gives slices [0,3), [3,6)
        // and [6,7), and only the last has ifLast true. A list whose size is a multiple of
        // columnCount never sets ifLast. An empty list draws no rows.
        cards.forEachIndexed { _, _ ->
            i++
            if (i % columnCount == 0) {
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp)) {
                    PromotionRow(cards.subList(rowStart, i),
                        actions,
                        width.minus(86).dp,
                        false,
                        listener)
                }
                // Moves the slice start past the row just drawn, so the next slice starts there.
                rowStart = i
            } else if (i == cards.size) {
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp)) {
                    PromotionRow(cards.subList(rowStart, i),
                        actions,
                        width.minus(86).dp,
                        true,
                        listener)
                }
            }
        }
    }
}

/**
 * Draws one row of cards, each as a clickable column that is 86dp plus minWidth wide. Start
 * padding is 8dp for every card but the first. End padding is 8dp except on the last card of a
 * final, partial row. The impression and click callbacks get the card's index within this row, not
 * within the whole list.
 */
@SuppressLint("ResourceAsColor")
@Composable
fun PromotionRow(
    list: List<HomeCard>,
    actions: CardActions,
    minWidth: Dp,
    ifLast: Boolean,
    cardListener: CardListener,
) {
    val cardState = StateBindings.imageLoader()
    // Reading the loader's updates inside composition subscribes this row, so each emission
    // recomposes it. The value itself is discarded.
    list.forEachIndexed { index, _ ->
        cardState.updates().collectAsState("").value
        Box(modifier = Modifier.bindState(
            list[index], cardState) {
            cardListener.cardImpressed(list[index], index)
        }) {
            Column(modifier = Modifier
                .width(86.dp + minWidth)
                .clickable {
                    // The card is emitted to the actions before the listener hears of the click.
                    actions.emitHomeCard(list[index])
                    cardListener.cardClicked(list[index], index)
                }
                .padding(start = if (index > 0) {
                    8.dp
                } else {
                    0.dp
                },
                    end = if ((index == list.lastIndex) || (!ifLast)) {
                        8.dp
                    } else {
                        0.dp
                    }),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally) {
                val badge = list[index].badgeText
                // A null badge adds nothing. An empty badge adds a 16dp placeholder so the titles
                // stay aligned.
                if (badge != null) {
                    if (badge.isNotEmpty()) {
                        Box(modifier = Modifier
                            .clip(RoundedCornerShape(5.dp, 5.dp, 5.dp, 5.dp))
                            .padding(start = 1.dp, end = 1.dp)
                            .wrapContentSize()
                            .background(colorResource(R.color.promotion_backgroundt_colorr))) {
                            // The factory builds the view once, and update sets its text on each
                            // recomposition.
                            AndroidView(factory = MarqueeTextFactory,
                                modifier = Modifier
                                    .padding(start = 2.dp, top = 1.dp, end = 2.dp, bottom = 1.dp),
                                update = {
                                    it.text = badge
                                })
                        }
                    } else {
                        // keeps the titles aligned when a card has an empty badge
                        Box(modifier = Modifier
                            .clip(RoundedCornerShape(5.dp, 5.dp, 5.dp, 5.dp))
                            .wrapContentSize()
                            .height(16.dp))
                    }
                }
                // A card without an image address leaves out the image.
                list[index].imageUrl?.let {
                    GlideImage(imageModel = it,
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .width(36.dp)
                            .height(37.dp)
                            .clip(RoundedCornerShape(4.dp)),
                        contentScale = ContentScale.Crop)
                }
                // The title is set in update so that recomposition refreshes it on the view the
                // factory built.
                AndroidView(factory = TitleTextFactory,
                    update = {
                        it.text = list[index].title
                    })
            }
        }
    }
}

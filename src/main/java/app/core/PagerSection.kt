/*
 * Renders a 100dp-tall carousel of home cards with page dots over its bottom edge, and moves one
 * page forward every five seconds, returning to the first page after the last. One remembered
 * pager state drives the pager, the lit dot and the auto-advance effect, so a page change from any
 * source updates all three. Layout direction is fixed to left-to-right, and the pager and dots
 * reverse their own order when the default locale is right-to-left.
 */
package app.core

import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.galtetia.one.android.R
import kotlinx.coroutines.delay
import java.util.Locale

@OptIn(ExperimentalPagerApi::class)
@Composable
fun PagerSection(cardActions: CardActions, cards: List<HomeCard>, listener: CardListener) {
    // Shared by the pager, the indicator and the auto-advance effect below, so its current page is
    // the only source for which dot is lit.
    val pagerState = rememberPagerState()
    val imageLoader = rememberImageLoader()
    // Fixing Ltr means direction comes only from the isRtl check below, which reads
    // Locale.getDefault() rather than the composition's layout direction.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Ltr
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
        ) {
            val isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) != View.LAYOUT_DIRECTION_LTR
            HorizontalPager(
                count = cards.size,
                modifier = Modifier.fillMaxSize(),
                state = pagerState,
                reverseLayout = isRtl,
            ) { page ->

                // Collected so that new emissions recompose the page
                imageLoader.updates().collectAsState(initial = "").value
                val cardShape = MaterialTheme.shapes.medium
                val itemModifier = Modifier
                    .clickable {
                        // The action emission runs before the listener callback, and both look up
                        // the card by the page index this lambda captured.
                        cardActions.emitHomeCard(cards.get(page))
                        listener.cardClicked(cards.get(page), page)
                    }
                    .fillMaxSize()

                // Because clickable comes before padding in the chain, the 8dp padded margin
                // around the card also responds to taps.
                Card(
                    modifier = itemModifier
                        .padding(start = 8.dp, top = 8.dp, end = 8.dp)
                        .bindState(cards.get(page), imageLoader) {
                            // Reports this page's card coming into view, together with its page index.
                            listener.cardImpressed(cards.get(page), page)
                        },
                    shape = cardShape
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy((-11).dp)
                    ) {
                        // A null imageUrl is passed on as an empty string, so the image is still
                        // composed.
                        Label(cards.get(page).imageUrl ?: "")
                    }
                }
            }


            IndicatorContent(
                itemCount = cards.size,
                selectedItem = pagerState.currentPage,
                isRtl, modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(8.dp)
            )
        }
        // Keyed on the current page, so any page change, including a manual swipe, cancels the
        // pending wait and restarts the five-second timer.
        LaunchedEffect(pagerState.currentPage) {
            delay(5000)
            // Wraps past the last card: with 3 cards, page 2 gives 3, which exceeds 2, so the next
            // page is 0.
            val nextPage = (pagerState.currentPage + 1).let { page ->
                if (page > cards.size - 1) 0 else page
            }
            // With no cards there is no page to scroll to, so the scroll is skipped.
            if (pagerState.pageCount != 0)
                pagerState.animateScrollToPage(nextPage)
        }
    }
}

/** The banner without the free-form flag: the same pager, its cards open, nothing is tracked. */
@Composable
fun Banner(actions: CardActions, homepageComponents: List<HomeCard>) =
    PagerSection(actions, homepageComponents, object : CardListener {})

/**
 * Lays out one 6dp circular dot per item, centered, in the primary color at the selected index and
 * white at every other index.
 */
@Composable
fun IndicatorContent(
    itemCount: Int,
    selectedItem: Int,
    isRtl: Boolean,
    modifier: Modifier = Modifier
) {
    LazyRow(
        modifier
            .fillMaxWidth()
            .wrapContentWidth(),
        reverseLayout = isRtl,
        horizontalArrangement = Arrangement.Center
    ) {

        items(itemCount) { index ->
            val dotSize = Modifier
                .size(6.dp)
                .clip(CircleShape)
            if (index == selectedItem) {
                Box(
                    modifier = dotSize.background(color = colorResource(id = R.color.primary_color))
                )
            } else {
                Box(
                    modifier = dotSize.background(color = colorResource(id = R.color.white))
                )
            }

            // A gap goes between dots but not after the last one; the Spacer's only width is its
            // 2dp padding on each side, 4dp in all.
            if (index != itemCount - 1) {
                Spacer(
                    modifier = Modifier
                        .padding(horizontal = 2.dp)
                )
            }

        }
    }


}

@Composable
fun Label(text: String) {
    LabelText(text)
}

@Composable
private fun LabelText(text: String) {
    // The label text is used as the image source, stretched to the full width and a 100dp height
    // regardless of its aspect ratio.
    RemoteImage(
        text,
        Modifier
            .fillMaxWidth()
            .height(100.dp),
        contentScale = ContentScale.FillBounds
    )
}

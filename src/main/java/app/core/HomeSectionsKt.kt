/*
 * Builds the home screen in Compose, from a whole list of sections down to a single section body.
 * HomeSections reads the loading, error and selection flows from CardActions and shows one of
 * three things: a progress card, a tap-to-reload card, or a LazyColumn of sections. A toolbar
 * drawn on top shares a scroll offset with the list. Each row goes through HomeSection, which
 * picks the wrapper and optional header, and then HomeSectionBody, which switches on the
 * sectionType string. "big_card" and "small_card" bodies fetch their cards separately: they
 * request an extra page keyed by the row's list position and read flags and results back from
 * state flows under that same position.
 */
package app.core

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.galtetia.one.android.R
import com.galtetia.one.ui.i18n.Dictionary
import java.util.Locale

// renders the list of home sections, shifting it up by at most 62dp while the user scrolls
@Composable
fun HomeSections(
    actions: CardActions,
    vc: SecondaryViewModel,
    layoutType: ArrayList<HomeContent>
) {
    // collectAsState makes this function recompose whenever any of these three flows emits.
    // isInitialLoading is fed by getHasLoadError, so it is true after a failed load, not while a
    // first load runs.
    val isRefreshing = actions.getIsLoading().collectAsState()
    val isInitialLoading = actions.getHasLoadError().collectAsState()
    val selectedPosition = actions.getSelectedPosition().collectAsState()

    // initialize on scroll variables
    val maxOffset = 62.dp
    // Nested scroll deltas arrive in pixels, so the 62dp limit is converted once per composition
    // with the current density; at density 2 it becomes 124px.
    val maxOffsetPx = with(LocalDensity.current) { maxOffset.toPx() }
    // Shared by the list container and the toolbar, and kept between recompositions; onPreScroll
    // keeps it between -maxOffsetPx and 0.
    val offset = remember { mutableStateOf(0f) }
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Runs before the list scrolls and adds the vertical delta to the offset, clamped.
             * With a 124px limit, an offset of -80 plus a delta of -60 gives -140, clamped to
             * -124; a later delta of +30 moves it back to -94. Returning Offset.Zero consumes
             * nothing, so the list still scrolls by the full delta while the container shifts.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val delta = available.y
                val newOffset = offset.value + delta
                offset.value = newOffset.coerceIn(-maxOffsetPx, 0f)
                return Offset.Zero
            }
        }
    }

    // Children of a Box stack in order, so the toolbar added last is drawn over the scrolling
    // content.
    Box(
        modifier = Modifier.fillMaxSize().background(color = colorResource(R.color.gray_super_light))
    ) {
        // The 40dp top padding leaves room for the toolbar. The lambda form of offset reads
        // offset.value while placing, so each scroll moves this box without recomposing the list
        // inside it.
        Box(
            modifier = Modifier
                .padding(top = 40.dp)
                .fillMaxSize()
                .nestedScroll(nestedScrollConnection)
                .offset { IntOffset(x = 0, y = offset.value.toInt()) }
        ) {
            // refreshing wins over a failed load, and both replace the whole list while they
            // last
            if (isRefreshing.value)
                Card(
                    modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp).fillMaxWidth().fillMaxHeight()
                ) {
                    CircularProgressIndicator()
                }
            else if (isInitialLoading.value)
                // LoadingRow is tappable and calls refreshHomePage, which is the only way out of
                // this state shown here.
                LoadingRow(actions)
            else {
                // remember has no key, so the list passed on first composition is kept for as long
                // as this branch stays in composition, even if a different ArrayList is passed in
                // later.
                val sections = remember { layoutType }
                LazyColumn {
                    // The item index is the position handed down to every section, and it keys
                    // extra-page requests, loading flags, results and tracking. A selectedPosition
                    // of -1 means none is selected, so every section is drawn.
                    itemsIndexed(sections) { index, section ->
                        // the selected section is only drawn once it has items
                        if (selectedPosition.value > -1 && selectedPosition.value == index) {
                            if (section.items.isNotEmpty())
                                HomeSection(section, actions, index)
                        } else
                            HomeSection(section, actions, index)
                    }
                }
            }
        }
        // Receives the same offset state, so the toolbar can follow the list shift; the trailing
        // lambda is empty.
        HomeToolbar(vc).Content(offset) {}
    }
}

// banners and ads are drawn as they are, the other sections inside a white rounded card
@Composable
fun HomeSection(
    layoutType: HomeContent,
    actions: CardActions,
    position: Int
) {
    // Matching is by exact string, so any other value, including a different case, takes the card
    // branch.
    if (layoutType.sectionType == "banner" || layoutType.sectionType == "google_ads")
        HomeSectionBody(layoutType, actions, position)
    else
        Box(
            modifier = Modifier
                .padding(start = 8.dp, top = 8.dp, end = 8.dp)
                .clip(RoundedCornerShape(8.dp))
                .fillMaxWidth()
                .defaultMinSize(minHeight = sectionHeight(layoutType))
                .background(colorResource(R.color.white))
        ) {
            // Adds 8dp inner side padding inside the white outer card; the min height set on the
            // outer card comes from sectionHeight.
            Box(
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .fillMaxWidth()
                    .wrapContentWidth()
                    .background(colorResource(R.color.white))
            ) {
                // The header is skipped only for an unnamed section that is neither
                // "horizontal_scroll" nor "grid_view". An unnamed "big_card" gets just its body,
                // while an unnamed "grid_view" still gets a header row holding an empty Text.
                if (layoutType.name.isEmpty() && layoutType.sectionType != "horizontal_scroll" && layoutType.sectionType != "grid_view")
                    HomeSectionBody(layoutType, actions, position)
                else
                    Column {
                        HomeSectionHeader(layoutType, actions)
                        HomeSectionBody(layoutType, actions, position)
                    }
            }
        }
}

// composable function to render vertical layouts of the Home Screen's Header, called in {HomeSection}
@Composable
fun HomeSectionHeader(
    layoutType: HomeContent,
    actions: CardActions
) = Row(
    horizontalArrangement = Arrangement.Start,
    modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(start = 8.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
) {
    // maxLines = 1 keeps the title to a single row so the header height stays fixed.
    Text(
        text = layoutType.name,
        color = Color.Black,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = TextUnit.Unspecified,
        textAlign = TextAlign.Start,
        maxLines = 1,
        style = MaterialTheme.typography.body1
    )
    // The link appears only when seeMoreLink is neither null nor empty. Tapping the text passes
    // the whole section to emitHomeContent; the arrow image itself is not clickable.
    if (!layoutType.seeMoreLink.isNullOrEmpty())
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.wrapContentHeight(Alignment.CenterVertically)
        ) {
            Text(
                text = Dictionary.translate(R.string.see_more),
                color = colorResource(R.color.primary_color),
                fontSize = 14.sp,
                letterSpacing = 0.4.em,
                textAlign = TextAlign.Center,
                maxLines = 1,
                modifier = Modifier.clickable(onClick = { actions.emitHomeContent(layoutType) }).padding(end = 6.dp)
                    .wrapContentWidth(Alignment.End)
            )
            // Direction comes from the default Locale rather than the Compose layout direction. In
            // right-to-left locales the same arrow is turned 180 degrees so it points the other
            // way.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
                Image(
                    painter = painterResource(id = R.drawable.ic_arrow_blue),
                    contentDescription = "",
                    modifier = Modifier.rotate(180f).width(5.dp).padding(top = 2.dp).height(9.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    contentScale = ContentScale.FillHeight
                )
            else
                Image(
                    painter = painterResource(id = R.drawable.ic_arrow_blue),
                    contentDescription = "",
                    modifier = Modifier.width(5.dp).padding(top = 2.dp).height(9.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    contentScale = ContentScale.FillHeight
                )
        }
}

// composable function to render vertical layouts of the Home Screen's Body, called in {HomeSection}
@Composable
fun HomeSectionBody(
    layoutType: HomeContent,
    actions: CardActions,
    position: Int
) {
    // The loading flags and page results are indexed by the section's list position; the
    // loaded-page count is a single number shared by all sections.
    val extrasLoading = actions.getLoadingExtraPages().collectAsState()
    val extrasLists = actions.getExtraPages().collectAsState()
    val lastExtrasListSize = actions.getLoadedExtraPageCount().collectAsState()
    // Any sectionType not listed here draws nothing; HomeSection still wraps such a body in a
    // white card at least 256dp tall.
    when (layoutType.sectionType) {
        "banner" -> {
            // AnalyticsInit decides between the pager and the static Banner. Only the pager branch
            // forwards clicks and impressions to tracking.
            if (AnalyticsInit.isFreeFormBannerEnabled())
                PagerSection(
                    cardActions = actions,
                    cards = layoutType.items,
                    listener = object : CardListener {
                        override fun cardClicked(card: HomeCard, itemPosition: Int) {
                            actions.trackClick(layoutType, card, itemPosition, position)
                        }

                        override fun cardImpressed(card: HomeCard, itemPosition: Int) {
                            actions.trackView(layoutType, card, itemPosition, position)
                        }
                    }
                )
            else Banner(actions = actions, homepageComponents = layoutType.items)
        }

        "google_ads" -> AdList(cards = layoutType.items)

        "big_card" -> {
            // requestExtraPage runs on every recomposition of this body with the section's
            // linkData and position. When it returns true a placeholder is drawn, independently of
            // the loading-flag check below.
            if (actions.requestExtraPage(layoutType.linkData, position))
                BigCardLoading()
            // Comparing with true treats a null flag as not loading. Results are drawn only when
            // the shared loaded count is above 0 and an entry exists at this position.
            if (extrasLoading.value[position] == true)
                ExtraPageCardLabel(layoutType.sectionType)
            else if (lastExtrasListSize.value > 0)
                extrasLists.value[position]?.run {
                    // Error wins over content: with mHasError set, the retry card is shown even if
                    // cards are present. An empty list with no error draws nothing.
                    if (mHomeExtraContent.isNotEmpty() || mHasError)
                        if (mHasError)
                            ExtraPageCard(layoutType, actions, position)
                        else
                            HomeCardList(
                                actions = actions,
                                cards = mHomeExtraContent,
                                listener = object : CardListener {
                                    override fun cardClicked(card: HomeCard, itemPosition: Int) {
                                        actions.trackClick(layoutType, card, itemPosition, position)
                                    }

                                    override fun cardImpressed(card: HomeCard, itemPosition: Int) {
                                        actions.trackView(layoutType, card, itemPosition, position)
                                    }
                                }
                            )
                }
        }

        "small_card" -> {
            // Same request-and-read flow as "big_card", with the small-card placeholder and the
            // small-card list.
            if (actions.requestExtraPage(layoutType.linkData, position))
                SmallCardLoading()
            if (extrasLoading.value[position] == true)
                ExtraPageCardLabel(layoutType.sectionType)
            else if (lastExtrasListSize.value > 0)
                extrasLists.value[position]?.run {
                    if (mHomeExtraContent.isNotEmpty() || mHasError)
                        if (mHasError)
                            ExtraPageCard(layoutType, actions, position)
                        else
                            HomeCardsSection(
                                cards = mHomeExtraContent,
                                actions = actions,
                                endPadding = (if (position != mHomeExtraContent.lastIndex) 0 else 8).dp,
                                listener = object : CardListener {
                                    override fun cardClicked(card: HomeCard, itemPosition: Int) {
                                        actions.trackClick(layoutType, card, itemPosition, position)
                                    }

                                    override fun cardImpressed(card: HomeCard, itemPosition: Int) {
                                        actions.trackView(layoutType, card, itemPosition, position)
                                    }
                                }
                            )
                }
        }

        "horizontal_scroll" -> PromotionList(
            actions = actions,
            cards = layoutType.items,
            listener = object : CardListener {
                override fun cardClicked(card: HomeCard, itemPosition: Int) {
                    actions.trackClick(layoutType, card, itemPosition, position)
                }

                override fun cardImpressed(card: HomeCard, itemPosition: Int) {
                    actions.trackView(layoutType, card, itemPosition, position)
                }
            }
        )

        "grid_view" -> PromoCardList(
            actions = actions,
            cards = layoutType.items,
            listener = object : CardListener {
                override fun cardClicked(card: HomeCard, itemPosition: Int) {
                    actions.trackClick(layoutType, card, itemPosition, position)
                }

                override fun cardImpressed(card: HomeCard, itemPosition: Int) {
                    actions.trackView(layoutType, card, itemPosition, position)
                }
            }
        )

        else -> {}
    }
}

/**
 * Lays out the message, reload icon and retry label centred and filling the space. It has no click
 * handler of its own; ExtraPageCard makes the whole area tappable.
 */
@Composable
private fun VentureErrorContent() = Column(
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.Center,
    modifier = Modifier.fillMaxHeight().fillMaxWidth()
) {
    Text(
        text = Dictionary.translate(R.string.homepage_error_loading_venture_description),
        color = colorResource(R.color.gray_dark),
        fontSize = 17.sp,
        textAlign = TextAlign.Center,
        letterSpacing = 0.4.em,
        modifier = Modifier.padding(bottom = 31.dp).wrapContentWidth(),
        fontWeight = FontWeight.Bold
    )

    Image(
        painter = painterResource(id = R.drawable.ic_reload),
        contentDescription = null,
        modifier = Modifier.width(30.dp).height(31.dp)
    )
    Text(
        text = Dictionary.translate(R.string.homepage_error_loading_venture_retry),
        color = colorResource(R.color.gray_dark),
        fontSize = 15.sp,
        modifier = Modifier.wrapContentWidth(),
        fontWeight = FontWeight.SemiBold,
        letterSpacing = TextUnit.Unspecified,
        textAlign = TextAlign.Center,
        maxLines = 1
    )
}

// function to show an error row for vertical layouts, called in {HomeSectionBody}
@SuppressLint("UnnecessaryComposedModifier")
@Composable
private fun ExtraPageCard(
    layoutType: HomeContent,
    actions: CardActions,
    position: Int
) = Box(
    modifier = Modifier.clickable(onClick = { actions.retryExtraPage(layoutType.linkData, position) }).fillMaxWidth()
        .padding(top = 8.dp, bottom = 8.dp, start = 8.dp, end = 8.dp).defaultMinSize(minHeight = sectionHeight(layoutType))
) {
    // A tap anywhere in the surrounding Box calls retryExtraPage with the same linkData and
    // position used by requestExtraPage.
    VentureErrorContent()
}

// function to show the Row Loader for vertical layouts, called in {HomeSections}
@SuppressLint("UnnecessaryComposedModifier")
@Composable
private fun LoadingRow(actions: CardActions) = Card(
    backgroundColor = colorResource(R.color.card_main_home_background),
    modifier = Modifier.clickable(onClick = { actions.refreshHomePage() }).fillMaxWidth()
        .padding(top = 8.dp, bottom = 8.dp, start = 8.dp, end = 8.dp).fillMaxHeight()
) {
    // after a failed load the indicator stays until a tap loads the page again and the list
    // replaces this card
    CircularProgressIndicator()
}

// loading placeholder matching the card type of a section
@Composable
private fun ExtraPageCardLabel(ventureName: String) = when (ventureName) {
    "small_card" -> SmallCardLoading()
    "big_card" -> BigCardLoading()
    else -> {}
}

// sections without a title lose the 26dp of their header
private fun realHeight(heigth: Dp, homeContent: HomeContent) = if (homeContent.name.isNotEmpty())
    /**
     * A named "big_card" keeps 216dp; with an empty name it becomes 216 - 26 = 190dp.
     */
    heigth
else
    heigth - (26.dp)

/**
 * Gives the minimum height of a section card. Listed types go through realHeight, so an unnamed
 * "small_card" gets 194 - 26 = 168dp. Any other type gets 256dp whether or not it has a name.
 */
private fun sectionHeight(homeContent: HomeContent) = when (homeContent.sectionType) {
    "banner" -> realHeight(100.dp, homeContent)
    "big_card" -> realHeight(216.dp, homeContent)
    "small_card" -> realHeight(194.dp, homeContent)
    "grid_view" -> realHeight(100.dp, homeContent)
    "horizontal_scroll" -> realHeight(100.dp, homeContent)
    else -> 256.dp
}

package app.core

import com.galtetia.one.android.R

fun HomeCardList(
    actions: CardActions,
    cards: List<HomeCard>,
    listener: CardListener,
    composer: o70?,
    changed: Int,
) {
    // A null composer throws NullPointerException here, before anything else runs.
    val restartComposer = composer!!.o(192836220)
    val imgRequestBuilder = rememberCardTracker(restartComposer, 0)
    oq1.d(
        g34.j(t62.h0, 0.0f, 1, null),
        null,
        null,
        false,
        null,
        null,
        null,
        false,
        { scope: yr1 ->
            val itemContent: (sq1, Int, o70, Int) -> Unit = { itemScope, index, itemComposer, itemChanged ->
                var dirty = itemChanged
                if (itemChanged and 0xe == 0) {
                    // Bits 1 to 3 (mask 0xe = 14) are filled only when the caller left them zero:
                    // 4 if O(itemScope) is true, else 2.
                    dirty = itemChanged or (if (itemComposer.O(itemScope)) 4 else 2)
                }
                if (itemChanged and 0x70 == 0) {
                    // The same rule applies to bits 4 to 6 (mask 0x70 = 112). Here it uses 32 or
                    // 16, which is 4 or 2 shifted left by 3.
                    dirty = dirty or (if (itemComposer.i(index)) 32 else 16)
                }
                if (dirty and 0x2db == 146 && itemComposer.r()) {
                    itemComposer.A()
                } else {
                    // Throws IndexOutOfBoundsException unless index is below cards.size.
                    val card = cards[index]
                    u44.a(imgRequestBuilder.events(), "", null, itemComposer, 56, 2).getValue()
                    card.attribute("url_type")
                    val noPadding = fn0.f(0f)
                    fn0.f(0f)
                    if (cards.size - 1 == index) {
                        fn0.f(8f)
                    }
                    // Every card after the first is spaced from the previous one
                    val startPadding = if (index > 0) fn0.f(8f) else noPadding
                    val clickable = r20.d(
                        t62.h0,
                        false,
                        null,
                        null,
                        {
                            // The card action runs before the listener is told. Both receive the
                            // same card, and the listener also gets the index.
                            actions.onCardSelected(card)
                            listener.onCardClick(card, index)
                        },
                        7,
                        null,
                    )
                    val background = rp.b(
                        a30.a(
                            g34.h(
                                kt2.j(
                                    g34.r(g34.o(clickable, fn0.f(208f)), fn0.f(227f)),
                                    startPadding,
                                    0.0f,
                                    0.0f,
                                    fn0.f(8f),
                                    6,
                                    null,
                                ),
                                0.0f,
                                fn0.f(208f),
                                1,
                                null,
                            ),
                            aq3.c(fn0.f(4f)),
                        ),
                        p40.a(R.color.card_main_home_background, itemComposer, 0),
                        null,
                        2,
                        null,
                    )
                    // The callback ignores the HomeCard it is given and reports the card and index
                    // captured for this item.
                    val cardModifier = background.trackCardVisibility(card, imgRequestBuilder) { _: HomeCard ->
                        listener.onCardVisible(card, index)
                    }
                    itemComposer.e(733328855)
                    val alignment = o7.a_4
                    val boxPolicy = iv.h(alignment.l(), false, itemComposer, 0)
                    itemComposer.e(-1323940314)
                    val boxDensity: hj0 = itemComposer.x(c80.c())
                    val boxLayoutDirection: jp1 = itemComposer.x(c80.f())
                    val boxViewConfiguration: qv4 = itemComposer.x(c80.h())
                    val nodeCompanion = l70.c0
                    val boxFactory: () -> l70 = nodeCompanion.a()
                    val boxContent: (m34<l70>, o70, Int) -> Unit = qp1.a(cardModifier)
                    if (itemComposer.t() !is mk) {
                        k70.b()
                    }
                    // Emits the layout node and applies its measure policy and locals
                    itemComposer.q()
                    if (itemComposer.l()) {
                        itemComposer.w(boxFactory)
                    } else {
                        itemComposer.F()
                    }
                    itemComposer.s()
                    val boxUpdater = yq4.a(itemComposer)
                    yq4.b(boxUpdater, boxPolicy, nodeCompanion.d())
                    yq4.b(boxUpdater, boxDensity, nodeCompanion.b())
                    yq4.b(boxUpdater, boxLayoutDirection, nodeCompanion.c())
                    yq4.b(boxUpdater, boxViewConfiguration, nodeCompanion.f())
                    itemComposer.h()
                    boxContent.invoke(m34.a(m34.b(itemComposer)), itemComposer, 0)
                    itemComposer.e(2058660585)
                    itemComposer.e(-2137368960)
                    itemComposer.e(-483455358)
                    // The column steps come after the box content call at 112. CardImage is then
                    // placed before CardContent inside that column.
                    val columnPolicy = b50.a(uk.a.f(), alignment.i(), itemComposer, 0)
                    itemComposer.e(-1323940314)
                    val columnDensity: hj0 = itemComposer.x(c80.c())
                    val columnLayoutDirection: jp1 = itemComposer.x(c80.f())
                    val columnViewConfiguration: qv4 = itemComposer.x(c80.h())
                    val columnFactory: () -> l70 = nodeCompanion.a()
                    val columnContent: (m34<l70>, o70, Int) -> Unit = qp1.a(t62.h0)
                    if (itemComposer.t() !is mk) {
                        k70.b()
                    }
                    itemComposer.q()
                    if (itemComposer.l()) {
                        itemComposer.w(columnFactory)
                    } else {
                        itemComposer.F()
                    }
                    itemComposer.s()
                    val columnUpdater = yq4.a(itemComposer)
                    yq4.b(columnUpdater, columnPolicy, nodeCompanion.d())
                    yq4.b(columnUpdater, columnDensity, nodeCompanion.b())
                    yq4.b(columnUpdater, columnLayoutDirection, nodeCompanion.c())
                    yq4.b(columnUpdater, columnViewConfiguration, nodeCompanion.f())
                    itemComposer.h()
                    columnContent.invoke(m34.a(m34.b(itemComposer)), itemComposer, 0)
                    itemComposer.e(2058660585)
                    itemComposer.e(-1163856341)
                    CardImage(card.imageUrl, itemComposer, 0)
                    // The value 8 is passed as it is. CardContent uses its changed value only when
                    // building its own re-run call.
                    CardContent(card, itemComposer, 8)
                    // Eight e() calls in this item (85, 88, 113 to 115, 117, 140, 141) are matched
                    // by the eight K() calls here. The two q() calls are matched by the two M()
                    // calls. Keep the counts equal when adding or removing steps.
                    itemComposer.K()
                    itemComposer.K()
                    itemComposer.M()
                    itemComposer.K()
                    itemComposer.K()
                    itemComposer.K()
                    itemComposer.K()
                    itemComposer.M()
                    itemComposer.K()
                    itemComposer.K()
                }
            }
            scope.b(
                cards.size,
                null,
                { index: Int ->
                    cards[index]
                    null
                },
                d70.c(-1091073711, true, itemContent) as (sq1, Int, o70, Int) -> Unit,
            )
        },
        restartComposer,
        6,
        254,
    )
    // When v() returns null, no re-run lambda is registered. A re-run passes the same arguments
    // with bit 0 of changed set.
    restartComposer.v()?.a { nextComposer: o70?, _: Int ->
        HomeCardList(actions, cards, listener, nextComposer, changed or 1)
    }
}

fun CardImage(imageUrl: String?, composer: o70?, changed: Int) {
    val restartComposer = composer!!.o(-1316852440)
    // When bits 1 to 3 of changed are zero, they become 4 if O(imageUrl) is true, else 2.
    // Otherwise changed is used as it is.
    val dirty = if (changed and 0xe == 0) {
        (if (restartComposer.O(imageUrl)) 4 else 2) or changed
    } else {
        changed
    }
    // 0xb is 11 (bits 0, 1 and 3), so this branch needs bit 1 set and bits 0 and 3 clear. The
    // re-run at 228 passes changed or 1, which keeps bit 0 set, so that call never takes this
    // branch.
    if (dirty and 0xb == 2 && restartComposer.r()) {
        restartComposer.A()
    } else {
        val shape = aq3.d(fn0.f(4f), fn0.f(4f), fn0.f(0f), fn0.f(0f))
        val imageContent: (o70, Int) -> Unit = { imageComposer, imageChanged ->
            if (imageChanged and 0xb == 2 && imageComposer.r()) {
                imageComposer.A()
            } else {
                val imageModifier = g34.o(g34.n(t62.h0, 0.0f, 1, null), fn0.f(142f))
                val contentScale = zb0.a_4.b()
                // The flags argument parses as (dirty and 0xe) or 0x180030, so only the imageUrl
                // bits from 177 are passed on. For example, dirty 4 gives 0x180034.
                l71.b(
                    imageUrl,
                    imageModifier,
                    null,
                    null,
                    null,
                    null,
                    contentScale,
                    null,
                    0.0f,
                    null,
                    null,
                    null,
                    null,
                    null,
                    0,
                    imageComposer,
                    dirty and 0xe or 0x180030,
                    0,
                    32700,
                )
            }
        }
        sz.a(
            kt2.j(t62.h0, fn0.f(1f), fn0.f(1f), fn0.f(1f), 0.0f, 8, null),
            shape,
            0L,
            0L,
            null,
            0.0f,
            d70.b(restartComposer, 1782410955, true, imageContent) as (o70, Int) -> Unit,
            restartComposer,
            1572870,
            60,
        )
    }
    restartComposer.v()?.a { nextComposer: o70?, _: Int ->
        CardImage(imageUrl, nextComposer, changed or 1)
    }
}

fun CardContent(card: HomeCard, composer: o70?, changed: Int) {
    val restartComposer = composer!!.o(-1764739779)
    val modifier = t62.h0
    val fillWidth = g34.n(modifier, 0.0f, 1, null)
    val wrapHeight = g34.t(fillWidth, null, false, 3, null)
    val columnModifier = kt2.j(wrapHeight, fn0.f(8f), 0.0f, fn0.f(8f), 0.0f, 10, null)
    restartComposer.e(-483455358)
    val arrangement = uk.a
    val columnArrangement = arrangement.f()
    val alignment = o7.a_4
    val columnPolicy = b50.a(columnArrangement, alignment.i(), restartComposer, 0)
    restartComposer.e(-1323940314)
    val columnDensity: hj0 = restartComposer.x(c80.c())
    val columnLayoutDirection: jp1 = restartComposer.x(c80.f())
    val columnViewConfiguration: qv4 = restartComposer.x(c80.h())
    val nodeCompanion = l70.c0
    val columnFactory: () -> l70 = nodeCompanion.a()
    val columnContent: (m34<l70>, o70, Int) -> Unit = qp1.a(columnModifier)
    if (restartComposer.t() !is mk) {
        k70.b()
    }
    // Emits the layout node and applies its measure policy and locals
    restartComposer.q()
    if (restartComposer.l()) {
        restartComposer.w(columnFactory)
    } else {
        restartComposer.F()
    }
    restartComposer.s()
    val columnUpdater = yq4.a(restartComposer)
    yq4.b(columnUpdater, columnPolicy, nodeCompanion.d())
    yq4.b(columnUpdater, columnDensity, nodeCompanion.b())
    yq4.b(columnUpdater, columnLayoutDirection, nodeCompanion.c())
    yq4.b(columnUpdater, columnViewConfiguration, nodeCompanion.f())
    restartComposer.h()
    columnContent.invoke(m34.a(m34.b(restartComposer)), restartComposer, 0)
    restartComposer.e(2058660585)
    restartComposer.e(-1163856341)
    val titleRowModifier = kt2.j(g34.t(modifier, null, false, 3, null), 0.0f, fn0.f(8f), 0.0f, 0.0f, 13, null)
    restartComposer.e(693286680)
    val titleRowPolicy = hq3.a(arrangement.e(), alignment.j(), restartComposer, 0)
    restartComposer.e(-1323940314)
    val titleRowDensity: hj0 = restartComposer.x(c80.c())
    val titleRowLayoutDirection: jp1 = restartComposer.x(c80.f())
    val titleRowViewConfiguration: qv4 = restartComposer.x(c80.h())
    val titleRowFactory: () -> l70 = nodeCompanion.a()
    val titleRowContent: (m34<l70>, o70, Int) -> Unit = qp1.a(titleRowModifier)
    if (restartComposer.t() !is mk) {
        k70.b()
    }
    restartComposer.q()
    if (restartComposer.l()) {
        restartComposer.w(titleRowFactory)
    } else {
        restartComposer.F()
    }
    restartComposer.s()
    val titleRowUpdater = yq4.a(restartComposer)
    yq4.b(titleRowUpdater, titleRowPolicy, nodeCompanion.d())
    yq4.b(titleRowUpdater, titleRowDensity, nodeCompanion.b())
    yq4.b(titleRowUpdater, titleRowLayoutDirection, nodeCompanion.c())
    yq4.b(titleRowUpdater, titleRowViewConfiguration, nodeCompanion.f())
    restartComposer.h()
    titleRowContent.invoke(m34.a(m34.b(restartComposer)), restartComposer, 0)
    restartComposer.e(2058660585)
    restartComposer.e(-678309503)
    // The title has no null or empty check, unlike the texts that follow.
    val title = card.title
    val titleColor = p40.a(R.color.black100, restartComposer, 0)
    val titleWidth = g34.r(modifier, fn0.f(150f))
    val titleModifier = g34.o(titleWidth, fn0.f(16f))
    val textAligns = of4.b
    val titleAlign = textAligns.f()
    val fontWeights = n21.b
    val titleWeight = fontWeights.d()
    val overflows = mh4.a
    val titleOverflow = overflows.b()
    fh4.b(
        title,
        titleModifier,
        titleColor,
        di4.c(13),
        null,
        titleWeight,
        null,
        di4.b(0.4),
        null,
        of4.g(titleAlign),
        0L,
        titleOverflow,
        false,
        1,
        null,
        null,
        restartComposer,
        12782640,
        3120,
        54608,
    )
    val subtitle = card.subtitle
    // This e() runs whether or not the subtitle is drawn, and the K() at 372 also runs
    // unconditionally. That keeps the two paired in both cases. The same pattern holds at 374/407,
    // 442/484, 491/524 and 526/565.
    restartComposer.e(-687203664)
    // The subtitle is drawn only when it is non-null and non-empty.
    if (subtitle != null) {
        if (subtitle.isNotEmpty()) {
            val subtitleColor = p40.a(R.color.gray_50, restartComposer, 0)
            val subtitleModifier = kt2.j(
                g34.r(g34.o(modifier, fn0.f(16f)), fn0.f(63f)),
                0.0f,
                fn0.f(3f),
                0.0f,
                0.0f,
                13,
                null,
            )
            val subtitleAlign = textAligns.b()
            val subtitleWeight = fontWeights.d()
            val subtitleLineHeight = di4.c(13)
            fh4.b(
                subtitle,
                subtitleModifier,
                subtitleColor,
                di4.c(10),
                null,
                subtitleWeight,
                null,
                0L,
                null,
                of4.g(subtitleAlign),
                subtitleLineHeight,
                0,
                false,
                1,
                null,
                null,
                restartComposer,
                199728,
                3078,
                55760,
            )
        }
    }
    restartComposer.K()
    // specialPrice is read here and again at 525. When it is non-empty it is drawn twice: in
    // promotion_text_colorr in the title row and in primary_color below.
    val promoText = card.specialPrice
    restartComposer.e(772854464)
    if (promoText != null) {
        if (promoText.isNotEmpty()) {
            val promoColor = p40.a(R.color.promotion_text_colorr, restartComposer, 0)
            val promoWidth = g34.x(modifier, null, false, 3, null)
            val promoModifier = kt2.j(promoWidth, fn0.f(8f), fn0.f(3f), fn0.f(8f), 0.0f, 8, null)
            val promoAlign = textAligns.b()
            val promoWeight = fontWeights.d()
            val promoLineHeight = di4.c(16)
            fh4.b(
                promoText,
                promoModifier,
                promoColor,
                di4.c(11),
                null,
                promoWeight,
                null,
                0L,
                null,
                of4.g(promoAlign),
                promoLineHeight,
                0,
                false,
                1,
                null,
                null,
                restartComposer,
                199680,
                3078,
                55760,
            )
        }
    }
    restartComposer.K()
    // These calls close the title row: four K() calls for the e() calls at 272, 274, 297 and 298,
    // and one M() for the q() at 283.
    restartComposer.K()
    restartComposer.K()
    restartComposer.M()
    restartComposer.K()
    restartComposer.K()
    val centerVertically = alignment.g()
    restartComposer.e(693286680)
    val ratingRowPolicy = hq3.a(arrangement.e(), centerVertically, restartComposer, 48)
    restartComposer.e(-1323940314)
    val ratingRowDensity: hj0 = restartComposer.x(c80.c())
    val ratingRowLayoutDirection: jp1 = restartComposer.x(c80.f())
    val ratingRowViewConfiguration: qv4 = restartComposer.x(c80.h())
    val ratingRowFactory: () -> l70 = nodeCompanion.a()
    val ratingRowContent: (m34<l70>, o70, Int) -> Unit = qp1.a(modifier)
    if (restartComposer.t() !is mk) {
        k70.b()
    }
    restartComposer.q()
    if (restartComposer.l()) {
        restartComposer.w(ratingRowFactory)
    } else {
        restartComposer.F()
    }
    restartComposer.s()
    val ratingRowUpdater = yq4.a(restartComposer)
    yq4.b(ratingRowUpdater, ratingRowPolicy, nodeCompanion.d())
    yq4.b(ratingRowUpdater, ratingRowDensity, nodeCompanion.b())
    yq4.b(ratingRowUpdater, ratingRowLayoutDirection, nodeCompanion.c())
    yq4.b(ratingRowUpdater, ratingRowViewConfiguration, nodeCompanion.f())
    restartComposer.h()
    ratingRowContent.invoke(m34.a(m34.b(restartComposer)), restartComposer, 0)
    restartComposer.e(2058660585)
    restartComposer.e(-678309503)
    val rating = card.rating
    restartComposer.e(772855206)
    if (rating != null) {
        if (rating.isNotEmpty()) {
            // The trimmed text is what gets displayed, while RatingBar at 481 receives the
            // untrimmed rating.
            val ratingText = "${card.rating}".trim()
            val ratingColor = p40.a(R.color.gray_50, restartComposer, 0)
            val ratingModifier = kt2.j(
                g34.o(g34.x(modifier, null, false, 3, null), fn0.f(12f)),
                0.0f,
                0.0f,
                fn0.f(5.6f),
                0.0f,
                11,
                null,
            )
            val ratingAlign = textAligns.f()
            val ratingOverflow = overflows.b()
            val ratingLineHeight = di4.c(12)
            fh4.b(
                ratingText,
                ratingModifier,
                ratingColor,
                di4.c(10),
                null,
                null,
                null,
                di4.c(0),
                null,
                of4.g(ratingAlign),
                ratingLineHeight,
                ratingOverflow,
                false,
                1,
                null,
                null,
                restartComposer,
                12586032,
                3126,
                53616,
            )
            // toFloat() throws NumberFormatException for non-numeric text. For example, "4.5"
            // gives 4.5f, but "4,5" throws.
            RatingBar(rating.toFloat(), restartComposer, 0)
        }
    }
    // These calls close the rating row: four K() calls for 414, 416, 439 and 440, and one M() for
    // the q() at 425.
    restartComposer.K()
    restartComposer.K()
    restartComposer.K()
    restartComposer.M()
    restartComposer.K()
    restartComposer.K()
    val ratingCount = card.ratingCount
    restartComposer.e(772856066)
    if (ratingCount != null) {
        if (ratingCount.isNotEmpty()) {
            val countColor = p40.a(R.color.gray_dark, restartComposer, 0)
            val countModifier = g34.o(g34.x(modifier, null, false, 3, null), fn0.f(13f))
            val countAlign = textAligns.f()
            val countWeight = fontWeights.e()
            val countOverflow = overflows.b()
            val countLineHeight = di4.c(13)
            fh4.b(
                ratingCount,
                countModifier,
                countColor,
                di4.c(10),
                null,
                countWeight,
                null,
                0L,
                null,
                of4.g(countAlign),
                countLineHeight,
                countOverflow,
                false,
                1,
                null,
                null,
                restartComposer,
                199728,
                3126,
                53712,
            )
        }
    }
    restartComposer.K()
    val promo = card.specialPrice
    restartComposer.e(772856694)
    if (promo != null) {
        if (promo.isNotEmpty()) {
            val promoColor = p40.a(R.color.primary_color, restartComposer, 0)
            val promoModifier = g34.x(
                kt2.j(modifier, fn0.f(8f), 0.0f, fn0.f(8f), 0.0f, 10, null),
                null,
                false,
                3,
                null,
            )
            val promoAlign = textAligns.f()
            val promoWeight = fontWeights.g()
            val promoLineHeight = di4.c(16)
            val promoOverflow = overflows.b()
            fh4.b(
                promo,
                promoModifier,
                promoColor,
                di4.c(11),
                null,
                promoWeight,
                null,
                0L,
                null,
                of4.g(promoAlign),
                promoLineHeight,
                promoOverflow,
                false,
                1,
                null,
                null,
                restartComposer,
                199728,
                3126,
                53712,
            )
        }
    }
    restartComposer.K()
    val price = card.price
    // A null price draws nothing and enters neither keyed branch below. An empty price enters a
    // branch and draws nothing.
    if (price != null) {
        val specialPrice = card.specialPrice
        // A null or empty specialPrice counts as none, so the price takes the primary_color branch
        // at 629.
        if (!specialPrice.isNullOrEmpty()) {
            // Shown with its own text style when a special price exists
            restartComposer.e(-687200023)
            if (price.isNotEmpty()) {
                val priceColor = p40.a(R.color.gray_dark, restartComposer, 0)
                val priceModifier = kt2.j(g34.n(modifier, 0.0f, 1, null), fn0.f(8f), 0.0f, fn0.f(8f), 0.0f, 10, null)
                val priceAlign = textAligns.f()
                val priceWeight = fontWeights.f()
                val priceOverflow = overflows.b()
                val priceLineHeight = di4.c(16)
                val priceFontSize = di4.c(11)
                // This is the only text here that passes a style object to fh4.b. It combines
                // roboto_regular with the wf4 decoration.
                val decoration = wf4.b.a()
                val fontFamily = t11.a(y11.b(R.font.roboto_regular, null, 0, 0, 14, null))
                val priceStyle = xh4(
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    fontFamily,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    decoration,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    258015,
                    null,
                )
                fh4.b(
                    price,
                    priceModifier,
                    priceColor,
                    priceFontSize,
                    null,
                    priceWeight,
                    null,
                    0L,
                    null,
                    of4.g(priceAlign),
                    priceLineHeight,
                    priceOverflow,
                    false,
                    1,
                    null,
                    priceStyle,
                    restartComposer,
                    199728,
                    3126,
                    20944,
                )
            }
            // This K() sits outside the isNotEmpty check so that it pairs with the e() at 571 even
            // when price is empty. The same holds for 666 and 629.
            restartComposer.K()
        } else {
            restartComposer.e(-687199147)
            if (price.isNotEmpty()) {
                val priceColor = p40.a(R.color.primary_color, restartComposer, 0)
                val priceModifier = g34.x(
                    kt2.j(modifier, fn0.f(8f), 0.0f, fn0.f(8f), 0.0f, 10, null),
                    null,
                    false,
                    3,
                    null,
                )
                val priceAlign = textAligns.f()
                val priceWeight = fontWeights.g()
                val priceOverflow = overflows.b()
                val priceLineHeight = di4.c(16)
                fh4.b(
                    price,
                    priceModifier,
                    priceColor,
                    di4.c(11),
                    null,
                    priceWeight,
                    null,
                    0L,
                    null,
                    of4.g(priceAlign),
                    priceLineHeight,
                    priceOverflow,
                    false,
                    1,
                    null,
                    null,
                    restartComposer,
                    199728,
                    3126,
                    53712,
                )
            }
            restartComposer.K()
        }
    }
    // These calls close the outer column: four K() calls for 239, 244, 269 and 270, and one M()
    // for the q() at 255.
    restartComposer.K()
    restartComposer.K()
    restartComposer.M()
    restartComposer.K()
    restartComposer.K()
    restartComposer.v()?.a { nextComposer: o70?, _: Int ->
        CardContent(card, nextComposer, changed or 1)
    }
}

/*
 * Shows Google Mobile Ads banners inside horizontal pagers. AdList and AdvertList turn each item's
 * size string into an AdSize through adSizeOf, then pass it with the unit id to AnimatedAd.
 * AnimatedAd creates an AdView and keeps its box at zero height until AdLoadListener sets a shared
 * visibility flag, then animates the height over one second. Both pagers read the reload stream so
 * their pages recompose when it emits, and both mirror page order for right-to-left locales.
 */
package app.core

import android.text.TextUtils
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import java.util.Locale
import kotlin.jvm.JvmName

/**
 * Holds one AdView in a box whose height follows a remembered flag: it starts false, so the box is
 * 0 dp tall, and the listener on the view flips it to true once an ad loads, which grows the box
 * to the ad's height.
 */
@Composable
private fun AnimatedAd(size: AdSize, unitId: String) {
    val isVisible = remember {
        mutableStateOf(false)
    }

    val transition = updateTransition(
        targetState = isVisible.value,
        label = "transition"
    )
    // For a 320x50 size the height runs from 0 dp to 50 dp along the one-second tween from
    // FadeSpecFactory.
    val height = transition.animateDp(
        transitionSpec = { FadeSpecFactory(this) },
        label = ""
    ) { visible ->
        if (visible) size.height.dp else 0.dp
    }

    Column(
        verticalArrangement = Arrangement.spacedBy((-11).dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .padding(8.dp, 0.dp, 8.dp, 0.dp)
                .fillMaxWidth()
                .width(size.width.dp)
                .height(height.animatedHeight())
                .wrapContentSize(),
            contentAlignment = Alignment.TopCenter
        ) {
            // The factory block runs when the view is created, so the test configuration, the ad
            // request and the listener are set up once per AdView, not on every recomposition.
            AndroidView({
                // Registers the two listed device IDs as test devices with the SDK before this
                // view's request is made.
                MobileAds.setRequestConfiguration(
                    RequestConfiguration.Builder().setTestDeviceIds(
                        listOf(
                            "EB40CBF34DA68D05E3A9BE21DEB9FFCC",
                            "8CE6DA9A77CE0080EBC0FC0C50E67500"
                        )
                    ).build()
                )
                AdView(it).apply {
                    setAdSize(size)
                    adUnitId = unitId
                    loadAd(AdRequest.Builder().build())
                    // Shares the remembered flag with the listener, which is how a successful load
                    // reaches the height animation.
                    adListener = AdLoadListener(isVisible)
                }
            }, modifier = Modifier.fillMaxWidth().wrapContentSize())

        }
    }
}

/**
 * Reading the current value inside composition makes the modifier chain pick up each animation
 * frame.
 */
private fun State<Dp>.animatedHeight(): Dp =
    value

@OptIn(ExperimentalPagerApi::class)
@Composable
fun AdList(cards: List<HomeCard>) {
    val state = rememberPagerState()
    val reload = StateBindings.current()
    // Layout direction is pinned to left-to-right, so right-to-left page order comes only from
    // reverseLayout; getLayoutDirectionFromLocale returns 0 for left-to-right locales and 1 for
    // right-to-left ones.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        val direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        HorizontalPager(
            count = cards.size,
            modifier = Modifier.fillMaxSize().padding(top = 8.dp),
            state = state,
            reverseLayout = direction != 0
        ) { index ->
            // Read so that every page recomposes when the reload flow emits
            reload.updates().collectAsState("").value
            // A card with a null size string gets an empty page; a string that does not parse
            // still reaches AnimatedAd as AdSize.INVALID, and a null unit id is passed as an empty
            // string.
            val size = cards[index].adSize?.adSizeOf()
            if (size != null) {
                AnimatedAd(size, cards[index].adUnitId ?: "")
            }
        }
    }
}

/**
 * Emitted to the JVM as AdvertView1, so Java callers must use that name.
 */
@JvmName("AdvertView1")
@OptIn(ExperimentalPagerApi::class)
@Composable
fun AdvertList(advertList: List<AdvertItem>) {
    val state = rememberPagerState()
    val reload = StateBindings.current()
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        val direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        // The flag starts true and nothing in this function sets it to false, so the exit
        // transition below is not triggered from here.
        val isVisible = remember {
            mutableStateOf(true)
        }
        // Enters by sliding in from -40 px (IndexOffsetProvider ignores the full width it
        // receives), expanding from the start edge, scaling from the top center and fading up from
        // 30% alpha; exits by sliding out, shrinking, fading to zero and scaling up to 120%.
        AnimatedVisibility(
            visible = isVisible.value, enter = slideInHorizontally(
                initialOffsetX = IndexOffsetProvider
            ) + expandHorizontally(
                expandFrom = Alignment.Start
            ) + scaleIn(
                transformOrigin = TransformOrigin(
                    0.5f, 0f
                )
            ) + fadeIn(
                initialAlpha = 0.3f
            ), exit = slideOutHorizontally() + shrinkHorizontally() + fadeOut(
                targetAlpha = 0f
            ) + scaleOut(targetScale = 1.2f)
        ) {
            HorizontalPager(
                count = advertList.size,
                modifier = Modifier.wrapContentSize(),
                state = state,
                reverseLayout = direction != 0
            ) { index ->
                if (advertList[index].enabled == "true") {
                    // Only enabled items subscribe to the reload stream; an item whose enabled
                    // field is anything other than the exact string true gives an empty page.
                    reload.updates().collectAsState("").value
                    val size = advertList[index].adSize.adSizeOf()
                    AnimatedAd(size, advertList[index].adUnitId ?: "")
                }
            }
        }
    }
}

/**
 * Example: "320X50" is lowercased to "320x50", split on x into ["320", "50"] and becomes
 * AdSize(320, 50). Parts after the second are ignored. A missing second part or non-numeric text
 * throws inside the try, which leaves AdSize.INVALID.
 */
@Composable
private fun String.adSizeOf(): AdSize {
    var adSize = AdSize.INVALID
    try {
        val lowerCase = lowercase()
        val split = lowerCase.split(Regex("x")).toTypedArray()
        adSize = AdSize(split[0].toInt(), split[1].toInt())
    } catch (e: Exception) {
    }
    return adSize
}

/**
 * The ad slots of a page, as the screens place them (a pager of the enabled banners).
 */
object AdComposables {
    /**
     * All three entry points delegate to AdvertList with the same list, so they render
     * identically.
     */
    @Composable
    fun AdsView(advertList: List<AdvertItem>) = AdvertList(advertList)

    @Composable
    fun AdsContent(advertList: List<AdvertItem>) = AdvertList(advertList)

    @Composable
    fun AdContent(advertList: List<AdvertItem>) = AdvertList(advertList)
}

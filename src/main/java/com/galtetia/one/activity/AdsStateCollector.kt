/*
 * Applies each ads state emitted by the view model to the account screen. On SUCCESS it looks up
 * the ads view through getCachedView, sets its Compose content to the banner built from that pair,
 * and makes it visible. Every other state is ignored, so once a banner is shown it stays until
 * another SUCCESS replaces it.
 */
package com.galtetia.one.activity

import android.view.View
import androidx.compose.ui.platform.ComposeView
import app.core.StatusState.Status as AdsState
import app.core.ViewIds
import kotlinx.coroutines.flow.FlowCollector

internal class AdsStateCollector(private val activity: AccountActivity) :
    FlowCollector<Pair<AdsState, Any?>> {
    override suspend fun emit(value: Pair<AdsState, Any?>) {
        when (value.first) {
            AdsState.SUCCESS -> {
                val adsView = activity.getCachedView(ViewIds.ads_view) as ComposeView
                adsView.setContent {
                    AdsContentHost(value).renderAdsBanner()
                }
                adsView.visibility = View.VISIBLE
            }

            else -> { /* Other states leave the banner unchanged */
            }
        }
    }
}

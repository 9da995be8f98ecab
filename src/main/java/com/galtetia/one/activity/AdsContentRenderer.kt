/*
 * Renders the ads banner by casting the pair's payload to AdsConfigsModel and handing its
 * mAdsConfigsContent to AdComposables.AdsContent, so it should only be given a pair whose payload
 * has that type.
 */
package com.galtetia.one.activity

import androidx.compose.runtime.Composable
import app.core.AdComposables
import app.core.StatusState.Status as AdsState
import com.galtetia.one.marketplace.mvvm.data.models.AdsConfigsModel

internal class AdsContentRenderer(private val pair: Pair<AdsState, Any?>) {
    @Composable
    fun renderAdsContent() {
        AdComposables.AdsContent((pair.second as AdsConfigsModel).mAdsConfigsContent)
    }
}

/*
 * Wraps the ads content from AdsContentRenderer in the AdsScaffold composable, passing the same
 * state and payload pair through unchanged.
 */
package com.galtetia.one.activity

import androidx.compose.runtime.Composable
import app.core.AppTheme as AdsScaffold
import app.core.StatusState.Status as AdsState

internal class AdsContentHost(private val pair: Pair<AdsState, Any?>) {
    @Composable
    fun renderAdsBanner() {
        AdsScaffold {
            AdsContentRenderer(pair).renderAdsContent()
        }
    }
}

/*
 * Builds placeholder home content of seven HomeContent entries that all share one list of thirty
 * HomeCard objects, each given "D" as its second argument.
 */
package com.galtetia.one.marketplace.mvvm.data.models

import app.core.HomeCard
import app.core.HomeContent
import androidx.annotation.Keep

@Keep
class HomePageModelDefault() {

    /**
     * Each call builds new lists, so callers never share results between calls.
     */
    fun getDefaultHomeContent() = defaultContent()

    private fun defaultContent(): ArrayList<HomeContent> {
        val defaultHomeContent = ArrayList<HomeContent>()
        val defaultCards = ArrayList<HomeCard>()
        for (count in 1..30) {
            defaultCards.add(HomeCard("", "D", ""))
        }
        // All seven entries hold the same defaultCards object, so a change made through one entry
        // shows in every entry.
        defaultHomeContent.add(HomeContent("", "D", "", defaultCards))
        defaultHomeContent.add(HomeContent("", "D", "", defaultCards))
        defaultHomeContent.add(HomeContent("", "D", "", defaultCards))
        defaultHomeContent.add(HomeContent("", "D", "", defaultCards))
        defaultHomeContent.add(HomeContent("", "D", "", defaultCards))
        defaultHomeContent.add(HomeContent("", "D", "", defaultCards))
        defaultHomeContent.add(HomeContent("", "D", "", defaultCards))
        return defaultHomeContent
    }
}

/*
 * Gives TabLayoutMediator a tab configuration strategy that leaves every tab exactly as the
 * mediator creates it.
 */
package com.galtetia.one.cards.fragments

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

object NoOpTabConfigurator : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // No-op: the tabs need no configuration
    }

}

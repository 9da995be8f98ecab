/*
 * Linear layout manager whose scrollToPosition puts the target item at the top edge by scrolling
 * to it with a zero offset.
 */
package com.salesforce.android.knowledge.ui.internal.home;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollToTopLayoutManager
        extends LinearLayoutManager {

    protected ScrollToTopLayoutManager() {
        super(null);
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }


}

/*
 * A linear layout manager that asks RecyclerView to lay out extra space beyond the screen, so
 * items are prepared before they scroll into view.
 */
package com.galtetia.one.components.homepage;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager for recycler view
 */
public class PreCachingLayoutManager extends LinearLayoutManager {

  private int defaultExtraSpace;
  private int extraSpace;

  protected PreCachingLayoutManager() {
    super(null);
  }

  @Override
  protected int getExtraLayoutSpace(RecyclerView.State state) {
    // A positive extraSpace takes precedence; zero or a negative value falls back to
    // defaultExtraSpace.
    if (this.extraSpace > 0) {
      return this.extraSpace;
    }
    return this.defaultExtraSpace;
  }
}

package com.galtetia.one.components.homepage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class HomeLinearManager extends LinearLayoutManager {

  /**
   * Creates a LinearLayoutManager with the given orientation
   *
   * @param context       Current context, will be used to access resources.
   * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link
   *                      #VERTICAL}.
   * @param reverseLayout When set to true, layouts from end to start.
   */
  public HomeLinearManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  /**
   * An IndexOutOfBoundsException from the superclass call is reported to Crashlytics and not
   * rethrown, so the pass ends early instead of crashing. Other exceptions still propagate.
   */
  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      super.onLayoutChildren(recycler, state);
    } catch (IndexOutOfBoundsException ex) {
      FirebaseCrashlytics.getInstance().recordException(ex);
    }
  }

  public HomeLinearManager(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}

/*
 * Supplies the view group held by a ViewSource; getViewGroup and get both ask the source again on
 * every call.
 */
package app.core;

import android.view.ViewGroup;

public final class ViewGroupSupplier implements Provider2 {
	  private final ViewSource source;

	  public final ViewGroup getViewGroup() {
	    return source.getViewGroup();
	  }

	  public ViewGroupSupplier(ViewSource source) {
	    this.source = source;
	  }

	  @Override
	  public final Object get() {
	    return source.getViewGroup();
	  }
	}

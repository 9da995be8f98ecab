/*
 * Wraps one view in a FrameLayout that fills its parent, reports each intercepted touch to an
 * observer, and destroys every WebContent child after removing all children.
 */
package app.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Container that forwards intercepted touch events and destroys its web content children
 * when all views are removed.
 */
public final class DisposableFrameLayout extends FrameLayout {

    private final TouchObserver touchHandler;

    public DisposableFrameLayout(Context context, View view, TouchObserver touchHandler) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);
        this.touchHandler = touchHandler;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        touchHandler.onTouchEvent(event);
        // Returning false never claims the gesture, so events still reach the children; the
        // observer only watches them.
        return false;
    }

    @Override
    public void removeAllViews() {
        // Children are collected before calling super, because afterwards getChildCount is zero
        // and they could no longer be found.
        List<WebContent> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null && view instanceof WebContent) {
                views.add((WebContent) view);
            }
        }
        super.removeAllViews();
        for (WebContent view : views) {
            // Destroy runs only after the views have been detached from this layout.
            view.destroy();
        }
    }
}

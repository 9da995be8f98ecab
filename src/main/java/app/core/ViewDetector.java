/*
 * View processor that gathers the root views of visible tracked sessions and passes each one to
 * the walker together with the wrapped delegate. A session counts only if its view is non-null,
 * attached and shown, and neither the view nor any View ancestor has an alpha of 0. Each root is
 * visited once, in ascending depth order. With no registry, nothing is visited. describe throws a
 * NullPointerException.
 */
package app.core;

import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public final class ViewDetector implements ViewProcessor
{
    private final ViewProcessor delegate;
    
    public ViewDetector(final ViewProcessor delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public final JSONObject describe(final View view) {
        throw null;
    }
    
    @Override
    public final void collect(final View view, final JSONObject jsonObject, final ViewWalker walker, final boolean flag, final boolean forwardFlag) {
        final ArrayList list = new ArrayList();
        final SessionRegistry registry = SessionRegistry.getInstance();
        if (registry != null) {
            final Collection sessions = registry.getSessions();
            final int size = sessions.size();
            // The identity map is used as a set, so roots are deduplicated by reference; its
            // capacity is sized from the session count.
            final IdentityHashMap identityHashMap = new IdentityHashMap(size + size + 3);
            nextSession:
            for (final TrackedSession session : (Collection<TrackedSession>) sessions) {
                final View sessionView = session.getView();
                if (sessionView == null || !sessionView.isAttachedToWindow() || !sessionView.isShown()) {
                    continue;
                }
                // Skip views that are hidden by a fully transparent ancestor.
                View parent = sessionView;
                // Walks up through View parents and stops when the parent is null or is not a
                // View.
                while (parent != null) {
                    if (parent.getAlpha() == 0.0f) {
                        continue nextSession;
                    }
                    final ViewParent parent2 = parent.getParent();
                    if (parent2 instanceof View) {
                        parent = (View)parent2;
                    }
                    else {
                        parent = null;
                    }
                }
                final View rootView = sessionView.getRootView();
                if (rootView != null && !identityHashMap.containsKey(rootView)) {
                    identityHashMap.put(rootView, rootView);
                    final float depth = ViewUtils.getDepth(rootView);
                    // Keep root views ordered by depth.
                    int index;
                    // Scans back from the end past deeper roots and inserts after the last root of
                    // equal or smaller depth. For example, depths 1 and 3 plus a new root of depth
                    // 2 give 1, 2, 3; equal depths keep their arrival order.
                    for (index = list.size(); index > 0; --index) {
                        if (!(ViewUtils.getDepth((View)list.get(index - 1)) > depth)) {
                            break;
                        }
                    }
                    list.add(index, rootView);
                }
            }
        }
        for (int i = 0, size = list.size(); i < size; ++i) {
            // Each root is walked with the delegate, not with this detector.
            walker.visit((View)list.get(i), this.delegate, jsonObject, forwardFlag);
        }
    }
}

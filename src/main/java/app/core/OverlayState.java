/*
 * Captures where a WebContent sits in its parent, detaches it and switches it to overlay mode. The
 * layout params, context, parent group and child index stay in public fields for later use.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class OverlayState {
    public final ViewGroup.LayoutParams layoutParams;
    public final Context context;
    public final ViewGroup group;
    public final int index;

    public OverlayState(WebContent webContent) throws OverlayException {
        layoutParams = webContent.getLayoutParams();
        ViewParent parent = webContent.getParent();
        this.context = webContent.getContext();

        // The check runs before anything is removed, so a failed constructor leaves the view
        // hierarchy untouched.
        if (parent == null || !(parent instanceof ViewGroup)) {
            throw new OverlayException("Could not get the parent of the WebView for an overlay.");
        }
        this.group = (ViewGroup) parent;
        // The index is read before removal so it records the view's former position; it is -1 if
        // asView() was not a child of this parent.
        this.index = this.group.indexOfChild(webContent.asView());
        this.group.removeView(webContent.asView());
        webContent.setOverlayMode(true);
    }
}

/*
 * Forwards view callbacks to a replaceable delegate and drops them while none is set. All methods
 * lock the same instance, so setDelegate never interleaves with a callback in progress.
 */
package $;

import android.view.View;

public final class DelegatingViewListener implements ViewListener {

    private ViewListener delegate;

    public final synchronized void setDelegate(ViewListener listener) {
        delegate = listener;
    }

    @Override
    public final synchronized void onViewChanged(View view) {
        if (delegate != null) {
            delegate.onViewChanged(view);
        }
    }

    @Override
    public final synchronized void onStart() {
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public final synchronized void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
    }
}

/*
 * Ad response listener that forwards each non-null response's payload, together with the stored
 * context, to the handler with both boolean flags set to true; null responses are ignored.
 */
package app.core;

import android.content.Context;

final class ContextualCallback extends AdResponseListenerBase {
    final Context context;
    final ContextActionHandler handler;
    
    ContextualCallback(final ContextActionHandler handler, final Context context) {
        super();
        this.handler = handler;
        this.context = context;
    }
    
    @Override
    public final void onAdResponse(final AdResponse adResponse) {
        if (adResponse == null) {
            return;
        }
        this.handler.handle(this.context, adResponse.payload, true, true);
    }
}

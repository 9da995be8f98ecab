/*
 * Posts network results to a handler's thread. Each post adds a marker to the request and wraps
 * the request and its result in a delivery runnable.
 */
package app.core;

import android.os.Handler;

import com.google.android.gms.internal.ads.zzakj;

import java.util.concurrent.Executor;

public final class ResponseDelivery {
    private final Executor executor;

    public ResponseDelivery(Handler handler) {
        this.executor = new HandlerExecutor(this, handler);
    }

    public final void postError(NetworkRequest request, zzakj error) {
        request.addMarker("post-error");
        ((HandlerExecutor) this.executor).handler.post(new ResponseDeliveryRunnable(request, NetworkResponse.error(error), null));
    }

    public final void postResponse(NetworkRequest request, NetworkResponse response, Runnable runnable) {
        // Only successful responses mark the request as delivered; errors are wrapped as an error
        // response and get no follow-up runnable.
        request.markDelivered();
        request.addMarker("post-response");
        ((HandlerExecutor) this.executor).handler.post(new ResponseDeliveryRunnable(request, response, runnable));
    }
}

package app.core;

import android.os.IBinder;

/**
 * Client-side proxy for the ICorrelationIdProvider binder interface.
 */
public final class CorrelationIdProviderProxy extends BinderProxyBase {
    CorrelationIdProviderProxy(IBinder iBinder) {
        // This descriptor must match the one the remote stub checks, or transactions are rejected.
        super(iBinder, "com.google.android.gms.ads.internal.client.ICorrelationIdProvider");
    }
}

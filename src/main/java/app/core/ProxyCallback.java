/*
 * Binder-side load callback that forwards each outcome to the AdLoadListener kept in the
 * ListenerHolder.
 */
package app.core;

import android.os.RemoteException;

final class ProxyCallback extends AdLoadCallbackStub {
    final AdLoadTask owner;
    private final ListenerHolder callback;

    ProxyCallback(AdLoadTask owner, ListenerHolder callback, AccessMarker marker) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onLoaded(LoadResult result) throws RemoteException {
        // The result is stored on the owning task before the listener is notified.
        AdLoadTask.setResult(this.owner, result);
        ((AdLoadListener) callback.listener).onAdLoaded();
    }

    @Override
    public final void onFailure(String str) throws RemoteException {
        ((AdLoadListener) callback.listener).onAdFailed(0, str);
    }

    @Override
    public final void onError(AdResponse adResponse) throws RemoteException {
        ((AdLoadListener) callback.listener).onAdError(adResponse);
    }
}

/*
 * Interstitial ad backed by a remote client that the session provider builds for one ad unit.
 * Loading and showing forward to that client, with callback objects that wrap this instance.
 * Remote failures are logged, not thrown.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

public final class RemoteAdInterstitial implements AdInterstitial {

    private final AdEventListener listener;
    private final RemoteClient remote;
    private final long timeoutMillis;
    private final String adUnitId;

    RemoteAdInterstitial(long timeoutMillis,
                         Context context,
                         AdEventListener listener,
                         SessionProvider sessionProvider,
                         String adUnitId) {
        this.timeoutMillis = timeoutMillis;
        this.adUnitId = adUnitId;
        this.listener = listener;
        RemoteBuilder builder = sessionProvider.getBuilder();
        builder.setContext(context);
        builder.setAdUnitId(adUnitId);
        this.remote = builder.build().create();
    }

    /**
     * Package-private static readers of the timeout and listener, for code outside this class.
     */
    static long getTimeoutMillis(RemoteAdInterstitial ad) {
        return ad.timeoutMillis;
    }

    static AdEventListener getListener(RemoteAdInterstitial ad) {
        return ad.listener;
    }

    @Override
    public final void loadAd(AdRequest request) {
        try {
            remote.loadAd(request, new LoadResponseCallback(this));
        } catch (RemoteException e) {
            SdkLogger.error("#007 Could not call remote method.", e);
        }
    }

    @Override
    public final void cancel() {

    }

    @Override
    public final void show() {
        try {
            // The listener is set before the web view call. A RemoteException from setListener
            // skips setWebView.
            remote.setListener(new ShowCallbackAdapter(this));
            remote.setWebView(ObjectWrapper.wrap(null));
        } catch (RemoteException e) {
            SdkLogger.error("#007 Could not call remote method.", e);
        }
    }
}

/*
 * Creates an interstitial ad object by one of three paths that AdLoaderBase chooses between. The
 * fallback path first checks the context for interstitial use, then returns a LocalResult. The
 * remote path wraps the context and passes the request, ad unit id and listener to the service
 * with a fixed integer. The provider path uses the factory's provider service with its own fixed
 * integer.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

final class InterstitialAdLoader2 extends AdLoaderBase {
    final AdLoaderFactory factory;
    final Context context;
    final AdRequest request;
    final String adUnitId;
    final AdListener listener;

    InterstitialAdLoader2(AdLoaderFactory factory, Context context, AdRequest request, String adUnitId, AdListener listener) {
        super();
        this.factory = factory;
        this.context = context;
        this.request = request;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public final Object createFallback() {
        AdLoaderFactory.checkContext(this.context, "interstitial");
        return new LocalResult();
    }

    @Override
    public final Object createRemote(AdsServiceInterface service) throws RemoteException {
        return service.createInterstitialAd(RemoteObjectWrapper.wrap(this.context), this.request, this.adUnitId, this.listener, 222508000);
    }

    @Override
    public final Object createFromProvider() throws RemoteException {
        AdsProviderService service = AdLoaderFactory.provider(this.factory);
        return service.load(this.context, this.request, this.adUnitId, this.listener, 2);
    }
}

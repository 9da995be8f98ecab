/*
 * Creates an OfflineUtils instance for a context and ad request. createRemote loads the
 * implementation through DynamiteLoader, and createLocal asks a given ads service. Both pass the
 * same wrapped context, request and fixed number. The fallback supplies no instance.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzcgq;

final class OfflineUtilsCreator extends RemoteCreator {
    final Context context;
    final AdRequestParcel request;

    OfflineUtilsCreator(ClientFactory caller, Context context, AdRequestParcel adRequestParcel) {
        super();
        this.context = context;
        this.request = adRequestParcel;
    }

    @Override
    public final Object createRemote() throws RemoteException {
        IObjectWrapper wrappedContext = ObjectWrappers.wrap(this.context);
        OfflineUtils offlineUtils = null;
        try {
            offlineUtils = ((OfflineUtilsProxy) DynamiteLoader.instantiate(this.context, "com.google.android.gms.ads.DynamiteOfflineUtilsCreatorImpl", OfflineUtilsProxyFactory::asInterface)).createOfflineUtils(
                    wrappedContext,
                    this.request,
                    222508000);
        } catch (zzcgq | RemoteException | NullPointerException e) {
            // loading failed, null is returned
        }
        return offlineUtils;
    }

    @Override
    protected final Object createFallback() {
        return null;
    }

    @Override
    public final Object createLocal(AdsServiceInterface iAdsService) throws RemoteException {
        return iAdsService.createOfflineUtils(ObjectWrappers.wrap(this.context), this.request, 222508000);
    }
}

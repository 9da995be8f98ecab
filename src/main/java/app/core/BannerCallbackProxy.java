/*
 * Binder proxy for the remote banner callback. onResult writes the AdResponse into a request
 * parcel from obtainRequest and sends it as transaction code 3.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BannerCallbackProxy extends BinderProxy implements BannerCallback {
    BannerCallbackProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.mediation.client.rtb.IBannerCallback");
    }

    @Override
    public final void onResult(final AdResponse adResponse) throws RemoteException {
        final Parcel parcel = this.obtainRequest();
        ParcelUtils.write(parcel, adResponse);
        sendTransaction(3, parcel);
    }
}

/*
 * Forwards ad-load callback events across a binder: each call fills a parcel from obtainParcel and
 * sends it through transact under a fixed transaction code.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdLoadCallbackProxy
        extends BaseBinderProxy
        implements RemoteAdLoadCallback {
    AdLoadCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdLoadCallback");
    }

    @Override
    public final void onAdLoaded(AdLoadPayload payload) throws RemoteException {
        Parcel parcel = this.obtainParcel();
        ParcelHelper.writeParcelable(parcel, payload);
        // Code 2 carries the written payload; onAdRequested uses code 1 and sends the parcel with
        // nothing written to it.
        this.transact(2, parcel);
    }

    @Override
    public final void onAdRequested() throws RemoteException {
        transact(1, this.obtainParcel());
    }
}

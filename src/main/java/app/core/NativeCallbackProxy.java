/*
 * Client-side proxy for the RTB native callback interface that sends an AdResponse to the remote
 * side.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class NativeCallbackProxy extends BinderProxy implements NativeCallback {
    NativeCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.mediation.client.rtb.INativeCallback");
    }

    @Override
    public final void deliver(AdResponse response) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeTo(parcel, response);
        // Transaction code 3 must match the code the receiving side expects for deliver.
        transact(3, parcel);
    }
}

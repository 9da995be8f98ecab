/*
 * Client-side binder proxy for the interface descriptor passed to the base class. Each method
 * packs its arguments into a Parcel and sends it under its own transaction code: 1, 2 or 3.
 */
package app.core;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class OfflineUtilsProxy extends BinderProxy implements OfflineUtils {
    OfflineUtilsProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.offline.IOfflineUtils");
    }

    @Override
    public final void handleIntent(Intent intent) throws RemoteException {
        // The intent is written as a Parcelable, and the remote side must read it back in this
        // same order.
        Parcel data = obtainData();
        ParcelUtils.writeParcelable(data, intent);
        this.send(1, data);
    }

    @Override
    public final void handleObject(ObjectWrapper wrapper, String first, String second) throws RemoteException {
        // The wrapper goes in as a binder, followed by the two strings in order.
        Parcel data = this.obtainData();
        ParcelUtils.writeBinder(data, wrapper);
        data.writeString(first);
        data.writeString(second);
        this.send(2, data);
    }

    @Override
    public final void invoke() throws RemoteException {
        this.send(3, this.obtainData());
    }
}

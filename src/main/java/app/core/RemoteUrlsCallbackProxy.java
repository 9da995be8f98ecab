package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class RemoteUrlsCallbackProxy extends BinderProxy implements UpdateUrlsCallback {
    RemoteUrlsCallbackProxy(IBinder binder) {
        // The descriptor must match the interface token the remote side checks.
        super(binder, "com.google.android.gms.ads.internal.query.IUpdateUrlsCallback");
    }

    @Override
    public final void setUrls(List list) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeTypedList(list);
        // Transaction code 1 is setUrls and 2 is setError; both must match the remote side.
        sendRequest(1, parcel);
    }

    @Override
    public final void setError(String message) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeString(message);
        sendRequest(2, parcel);
    }
}

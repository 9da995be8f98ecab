/*
 * Base for client-side Binder proxies. A subclass builds a request with newParcel, which writes
 * the interface descriptor first, then sends it with transactAndRead for a two-way call or
 * sendOneway for a one-way call. Both send methods recycle the data parcel in a finally block, so
 * the caller must not use it after sending.
 */
package $;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy2 implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy2(IBinder impl, String descriptor) {
        this.binder = impl;
        this.descriptor = descriptor;
    }

    protected final Parcel newParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final void transactAndRead(int txId, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(txId, data, reply, 0);
            // Rethrows, on this side, any exception the remote side wrote into the reply.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    protected final void sendOneway(int txId, Parcel data) throws RemoteException {
        try {
            // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is passed and no result comes
            // back.
            binder.transact(txId, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}

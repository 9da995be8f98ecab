/*
 * Binder stub that decodes incoming transactions, calls the abstract work methods and writes their
 * results back to the reply parcel.
 */
package app.core;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class WorkManagerUtilStub extends RemoteStub implements WorkManagerUtil {
    public WorkManagerUtilStub() {
        super("com.google.android.gms.ads.internal.util.IWorkManagerUtil");
    }

    @Override // app.core.RemoteStub
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Code 1 reads a binder and two strings in that order, enqueues the work and replies with
        // the boolean result. Code 2 reads a binder, initializes and sends an empty reply.
        if (code == 1) {
            DynamicObject wrapper = DynamicObject.Stub.asInterface(data.readStrongBinder());
            String first = data.readString();
            String second = data.readString();
            ParcelUtils.enforceNoDataAvail(data);
            boolean result = enqueueWork(wrapper, first, second);
            reply.writeNoException();
            ParcelUtils.writeBoolean(reply, result);
        } else if (code != 2) {
            return false;
        } else {
            DynamicObject wrapper = DynamicObject.Stub.asInterface(data.readStrongBinder());
            ParcelUtils.enforceNoDataAvail(data);
            initialize(wrapper);
            reply.writeNoException();
            return true;
        }
        return true;
    }
}

/*
 * Binder stub that answers two transaction codes for the descriptor it passes to the superclass.
 * Code 1 writes the no-exception marker and then getReason(), and code 2 does the same with
 * getLabel().
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MuteThisAdReasonStub extends RemoteStub implements MuteThisAdReason {
    public MuteThisAdReasonStub() {
        super("com.google.android.gms.ads.internal.client.IMuteThisAdReason");
    }

    public static MuteThisAdReason asInterface(IBinder binder) {
        if (binder == null) return null;
        IInterface iface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMuteThisAdReason");
        // A local object that implements the interface is returned directly; otherwise calls go
        // through a proxy over the binder.
        if (iface instanceof MuteThisAdReason) return (MuteThisAdReason) iface;
        return new MuteThisAdReasonProxy(binder);
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            String reason = getReason();
            reply.writeNoException();
            reply.writeString(reason);
            return true;
        } else if (code != 2) {
            // Any other code returns false, so the transaction is reported as not handled here.
            return false;
        } else {
            String label = getLabel();
            reply.writeNoException();
            reply.writeString(label);
            return true;
        }
    }
}

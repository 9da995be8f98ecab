/*
 * Handles incoming transactions for the IAppSetIdCallback descriptor. Transaction code 1 becomes
 * an onAppSetIdAvailable call, and every other code is reported as unhandled.
 */
package app.core;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class AppSetIdCallbackStub extends BaseStub implements AppSetIdCallback {

    public AppSetIdCallbackStub() {
        super("com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel in, Parcel out, int options) throws RemoteException {
        if (code != 1) {
            return false;
        }

        // The Status is read before the NamedTypeParcelable, which has to match the order in which
        // the sender wrote them.
        onAppSetIdAvailable(ParcelHelper.readParcelable(in, Status.CREATOR), ParcelHelper.readParcelable(in, NamedTypeParcelable.CREATOR));
        return true;
    }
}

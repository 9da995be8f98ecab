/*
 * Binder stub for the tag manager load-container callback: it decodes incoming transaction 1 and
 * passes the result to onContainerLoaded.
 */
package app.core;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class LoadContainerCallbackStub extends BinderBase implements TagManagerCallback {
    public LoadContainerCallbackStub() {
        super("com.google.android.gms.tagmanager.internal.ITagManagerLoadContainerCallback");
    }

    @Override
    protected final boolean dispatch(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any other code returns false and is not handled here.
        if (code != 1) {
            return false;
        }
        // Reads must follow the sender's write order: the boolean first, then the error string.
        boolean success = Parcels.readBoolean(data);
        String error = data.readString();
        Parcels.finishRead(data);
        this.onContainerLoaded(success, error);
        return true;
    }
}

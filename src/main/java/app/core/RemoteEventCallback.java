/*
 * Binder interface with a single call, onAdResponse, which may throw RemoteException across the
 * process boundary.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteEventCallback extends IInterface {
    void onAdResponse(AdResponse p0) throws RemoteException;
}

/*
 * Binder interface with a single call that initializes with a wrapped object and a callback.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface OfflineUtilsService extends IInterface {
    void initialize(IObjectWrapper iObjectWrapper, OfflineInitCallback offlineInitCallback) throws RemoteException;
}

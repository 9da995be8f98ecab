/*
 * Declares a binder callback that reports success or an error message; each call may throw
 * RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface ResultCallback7 extends IInterface {

    void onError(String message) throws RemoteException;

    void onSuccess() throws RemoteException;
}

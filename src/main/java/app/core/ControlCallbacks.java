/*
 * Binder interface for enabled-state and lifecycle notifications; each call may throw
 * RemoteException because the receiver can live in another process.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface ControlCallbacks extends IInterface {
    public abstract void onEnabledChanged(boolean enabled) throws RemoteException;
    public abstract void onPause() throws RemoteException;
    public abstract void onResume() throws RemoteException;
    public abstract void onStart() throws RemoteException;
    public abstract void onStop() throws RemoteException;
}

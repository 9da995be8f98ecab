/*
 * Declares a Binder interface with six callbacks: a bare notification, raw bytes, an int status,
 * an int array, a count, and a payload with two strings; each callback may throw RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteCallback extends IInterface {
    void onCallback() throws RemoteException;

    void onData(byte[] data) throws RemoteException;

    void onStatus(int status) throws RemoteException;

    void onResult(int[] result) throws RemoteException;

    void onCount(int count) throws RemoteException;

    void onMessage(RemotePayload payload, String first, String second) throws RemoteException;
}

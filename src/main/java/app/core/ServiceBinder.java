/*
 * Declares a remote interface that returns a version and a wrapped object.
 */
package app.core;

import com.google.android.gms.dynamic.ObjectWrapper;
import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceBinder extends IInterface {
    int getVersion() throws RemoteException;
    ObjectWrapper getWrapper() throws RemoteException;
}

/*
 * Declares a Binder-style remote interface for initializing, attaching a context to, querying and
 * releasing a remote service; each call may throw RemoteException.
 */
package app.core;

import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.dynamic.ObjectWrapper;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteConfigService extends IInterface {

    void initialize(ObjectWrapper context, RemoteCallback remoteCallback) throws RemoteException;

    RemoteServiceInterface getService()  throws RemoteException;

    void attachContext(ObjectWrapper context) throws RemoteException;

    VersionInfo getVersion() throws RemoteException;

    void release()  throws RemoteException;
}

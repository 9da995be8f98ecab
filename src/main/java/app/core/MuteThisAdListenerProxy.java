/*
 * A binder proxy that forwards onMuteThisAd to a remote IMuteThisAdListener as transaction code 1,
 * sending only the interface token as the payload.
 */
package app.core;

import android.os.IBinder;
import android.os.RemoteException;

public final class MuteThisAdListenerProxy extends BinderProxy implements MuteThisAdListener {
    MuteThisAdListenerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.client.IMuteThisAdListener");
    }

    @Override
    public final void onMuteThisAd() throws RemoteException {
        transactAndReadException(1, obtainAndWriteInterfaceToken());
    }
}

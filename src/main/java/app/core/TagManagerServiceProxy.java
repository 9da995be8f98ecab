/*
 * Client-side binder proxy for the tag manager service. Each method writes its arguments into a
 * parcel from obtain in a fixed order and sends it through transact with a numeric transaction
 * code.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class TagManagerServiceProxy extends BinderProxy implements TagManagerService {

    TagManagerServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.tagmanager.internal.ITagManagerService");
    }

    @Override
    public final void sendEvent(String name, Bundle bundle, String eventName, long time, boolean enabled) throws RemoteException {
        // The write order must match what the remote side reads: name, bundle, event name, time,
        // then the flag.
        Parcel data = this.obtain();
        data.writeString(name);
        Parcels.writeBundle(data, bundle);
        data.writeString(eventName);
        data.writeLong(time);
        Parcels.writeBoolean(data, enabled);
        this.transact(101, data);
    }

    @Override
    public final void loadContainer(String containerId, String extra, String ignored, TagManagerCallback callback) throws RemoteException {
        Parcel data = obtain();
        data.writeString(containerId);
        data.writeString(extra);
        // The third string argument is not sent. A null string fills its slot, so the remote side
        // still reads three strings before the callback.
        data.writeString(null);
        Parcels.writeCallback(data, callback);
        transact(2, data);
    }

    @Override
    public final void resetDataLayer() throws RemoteException {
        // This call has no arguments; the empty parcel and the code alone select the operation.
        transact(102, obtain());
    }

    @Override
    public final void flush() throws RemoteException {
        transact(3, obtain());
    }
}

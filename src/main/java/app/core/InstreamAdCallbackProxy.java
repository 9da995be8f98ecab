/*
 * Sends calls for the remote interface named in the constructor across a Binder. Each method fills
 * a parcel from obtainParcel and sends it with its own code: 1 for an ad event, 2 for an error
 * with its int code written first.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class InstreamAdCallbackProxy
    extends BinderProxy
    implements RemoteCallback
{
    InstreamAdCallbackProxy(IBinder paramIBinder)
    {
        super(paramIBinder, "com.google.android.gms.ads.internal.instream.client.IInstreamAdCallback");
    }

    @Override
    public final void onAdEvent()
        throws RemoteException
    {
        transact(1, obtainParcel());
    }

    @Override
    public final void onAdError(int paramInt)
        throws RemoteException
    {
        Parcel localParcel = obtainParcel();
        localParcel.writeInt(paramInt);
        transact(2, localParcel);
    }
}

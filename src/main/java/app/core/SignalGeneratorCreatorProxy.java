/*
 * Client-side binder proxy that asks a remote creator for a signal generator. newSignalGenerator
 * writes the wrapper, the config and a fixed integer, sends transaction code 2 and reads a binder
 * from the reply.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignalGeneratorCreatorProxy extends BinderProxy implements SignalGeneratorCreator {
    SignalGeneratorCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.signals.ISignalGeneratorCreator");
    }

    @Override
    public final SignalGenerator newSignalGenerator(ObjectWrapper wrapper, SignalConfig config, int i) throws RemoteException {
        SignalGenerator generator;
        Parcel data = obtainParcel();
        ParcelUtils.writeInterface(data, wrapper);
        ParcelUtils.writeInterface(data, config);
        data.writeInt(222508000);
        Parcel reply = transact(2, data);
        IBinder binder = reply.readStrongBinder();
        // A null binder yields a null generator.
        if (binder == null) {
            generator = null;
        } else {
            // A binder in the same process that implements the interface is used directly; any
            // other binder is wrapped in a new proxy.
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.signals.ISignalGenerator");
            if (queryLocalInterface instanceof SignalGenerator) {
                generator = (SignalGenerator) queryLocalInterface;
            } else {
                generator = new SignalGeneratorProxy(binder);
            }
        }
        // The reply is recycled only after the binder has been read from it.
        reply.recycle();
        return generator;
    }
}

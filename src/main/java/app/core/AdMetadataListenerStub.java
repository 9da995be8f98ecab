/*
 * Base for a binder-backed ad metadata listener. The constructor registers the listener's
 * interface descriptor, and asInterface turns any binder into a listener.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdMetadataListenerStub extends RemoteStub implements AdMetadataListener {
    public static AdMetadataListener asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }

        // A binder in the same process answers with its local object, which is returned directly;
        // any other binder is wrapped in a proxy.
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdMetadataListener");
        if (localInterface instanceof AdMetadataListener) {
            return (AdMetadataListener) localInterface;
        }

        return new AdMetadataProxy(iBinder);
    }

    protected AdMetadataListenerStub() {
        super("com.google.android.gms.ads.internal.client.IAdMetadataListener");
    }
}

/*
 * Binder stub base for the interscroller ad interface. asInterface returns a local implementation
 * when the binder has one and otherwise wraps the binder in a proxy.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;

public abstract class InterscrollerAdStub extends RemoteStub implements InterscrollerAd {
    public static InterscrollerAd asInterface(IBinder iBinder) {
        // A null binder gives a null interface rather than an exception.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder
                .queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationInterscrollerAd");
        // The descriptor matches the one passed to the constructor, so an in-process stub is found
        // and used directly.
        if (queryLocalInterface instanceof InterscrollerAd) {
            return (InterscrollerAd) queryLocalInterface;
        }
        return new InterscrollerAdProxy(iBinder);
    }

    /**
     * Registers the descriptor that asInterface later queries.
     */
    protected InterscrollerAdStub() {
        super("com.google.android.gms.ads.internal.mediation.client.IMediationInterscrollerAd");
    }
}

/*
 * Binder stub registered under the listener descriptor string. It accepts only transaction code 1,
 * which it unpacks as a single Bundle for onBundle.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class
OverlayListenerStub extends BinderStub implements BundleCallback {

    public
    OverlayListenerStub() {
	super("com.google.android.play.core.lmd.protocol.ILmdOverlayServiceListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	// Returning false for any other code tells the caller that this stub did not handle the
	// transaction.
	if (code != 1) {
	    return false;
	}
	Bundle bundle = (Bundle) ParcelUtils.createParcelable(data, Bundle.CREATOR);
	// The Bundle must be the only payload left in the parcel.
	ParcelUtils.enforceNoDataAvail(data);
	this.onBundle(bundle);
	return true;
    }
}

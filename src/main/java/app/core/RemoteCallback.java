/*
 * Binder interface for callbacks: one start notice and one integer result code.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {
	void onStart() throws RemoteException;

	void onResult(int code) throws RemoteException;
}

/*
 * Binder interface declaring a single-string message call and an event call carrying two strings
 * plus a Bundle.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCallback2 extends IInterface {
  public void sendMessage(String str) throws RemoteException;
  public void sendEvent(String str, String str2, Bundle bundle) throws RemoteException;
}

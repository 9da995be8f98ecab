package app.core;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for receiving string messages.
 */
public interface MessageListener extends IInterface {

    /**
     * Called with a message.
     * @param message the message.
     */
    void onMessage(String message) throws RemoteException;
}

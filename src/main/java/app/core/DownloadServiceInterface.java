/*
 * Binder interface for reward, failure, load, open, close, response-error and completion
 * callbacks, each of which may throw RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface DownloadServiceInterface extends IInterface {
    void onRewardGranted(IRewardItem rewardItem) throws RemoteException;
    void onFailed(int errorType) throws RemoteException;
    void onLoaded() throws RemoteException;
    void onOpened() throws RemoteException;
    void onClosed() throws RemoteException;
    void onResponse(AdErrorInfo error) throws RemoteException;
    void onCompleted() throws RemoteException;
}

/*
 * Declares a remote interface with four calls. Each takes a request, either a ResultHolder or a
 * URL, replies through a ResponseListener and may throw RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdQueryInterface extends IInterface {
    void loadAd(ResultHolder params, ResponseListener listener) throws RemoteException;
    void showAd(ResultHolder messageParcel, ResponseListener listener) throws RemoteException;
    void fetchUrl(String url, ResponseListener listener) throws RemoteException;
    void loadRewardedAd(ResultHolder adConfigurationParcel, ResponseListener listener) throws RemoteException;
}

/*
 * Binder-style contract through which callers push a listener, ad info and timestamped events with
 * parameter bundles, and pull back a map of values. Every call can fail with RemoteException.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface MeasurementServiceInterface extends IInterface {
    void registerMeasurementListener(MeasurementListener measurementListener) throws RemoteException;

    void setAdInfo(AdInfo adInfo) throws RemoteException;

    void logEvent(String origin, String name, Bundle params, long timestamp) throws RemoteException;

    Map getValues() throws RemoteException;
}

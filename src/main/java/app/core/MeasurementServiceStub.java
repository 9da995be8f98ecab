/*
 * Binder-facing measurement service that forwards every call to one MeasurementApi and returns its
 * result unchanged. Most methods pass their arguments through as is. Only setUserProperty and
 * setCurrentScreen convert ObjectHandle arguments into plain objects first. Remote exceptions come
 * from the declared signatures, and no call here adds checks, caching or threading of its own.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public final class MeasurementServiceStub extends MeasurementServiceBase {

    /**
     * Receives all calls; its behaviour defines what this service does.
     */
    private final MeasurementApi delegate;

    MeasurementServiceStub(MeasurementApi measurementApi) {
        delegate = measurementApi;
    }

    @Override
    public final List getConditionalUserProperties(String origin, String name) throws RemoteException {
        return delegate.getConditionalUserProperties(origin, name);
    }

    @Override
    public final void setConditionalUserProperty(Bundle bundle) throws RemoteException {
        delegate.setConditionalUserProperty(bundle);
    }

    @Override
    public final void performAction(Bundle bundle) throws RemoteException {
        delegate.performAction(bundle);
    }

    @Override
    public final void setUserProperty(String origin, String name, ObjectHandle value) throws RemoteException {
        // A null handle is passed on as a null value instead of being unwrapped.
        delegate.setUserProperty(origin, name, value != null ? ObjectHandles.unwrap(value) : null);
    }

    @Override
    public final Map getUserProperties(String origin, String name, boolean includeInternal) throws RemoteException {
        return delegate.getUserProperties(origin, name, includeInternal);
    }

    /**
     * Unlike performAction, this returns the delegate's response bundle to the caller.
     */
    @Override
    public final Bundle performActionWithResponse(Bundle bundle) throws RemoteException {
        return delegate.performActionWithResponse(bundle);
    }

    @Override
    public final void beginAdUnitExposure(String adUnitId) throws RemoteException {
        delegate.beginAdUnitExposure(adUnitId);
    }

    @Override
    public final String getAppInstanceId() throws RemoteException {
        return delegate.getAppInstanceId();
    }

    @Override
    public final String getAppIdOrigin() throws RemoteException {
        return delegate.getAppIdOrigin();
    }

    @Override
    public final void logEvent(String origin, String name, Bundle bundle) throws RemoteException {
        delegate.logEvent(origin, name, bundle);
    }

    @Override
    public final String getCurrentScreenClass() throws RemoteException {
        return delegate.getCurrentScreenClass();
    }

    @Override
    public final void endAdUnitExposure(String adUnitId) throws RemoteException {
        delegate.endAdUnitExposure(adUnitId);
    }

    /**
     * Takes name before origin, unlike the other property methods, and passes them on in that same
     * order.
     */
    @Override
    public final void clearConditionalUserProperty(String name, String origin, Bundle bundle) throws RemoteException {
        delegate.clearConditionalUserProperty(name, origin, bundle);
    }

    @Override
    public final int getMaxUserProperties(String origin) throws RemoteException {
        return delegate.getMaxUserProperties(origin);
    }

    /**
     * The handle is unwrapped and cast to Activity; a handle wrapping any other type throws
     * ClassCastException here.
     */
    @Override
    public final void setCurrentScreen(ObjectHandle activity, String screenName, String screenClass) throws RemoteException {
        // A null handle is passed on as a null activity.
        delegate.setCurrentScreen(activity != null ? (Activity) ObjectHandles.unwrap(activity) : null, screenName, screenClass);
    }

    @Override
    public final void setConsent(Bundle bundle) throws RemoteException {
        delegate.setConsent(bundle);
    }

    @Override
    public final long generateEventId() throws RemoteException {
        return delegate.generateEventId();
    }

    @Override
    public final String getCurrentScreenName() throws RemoteException {
        return delegate.getCurrentScreenName();
    }

    @Override
    public final String getGmpAppId() throws RemoteException {
        return delegate.getGmpAppId();
    }
}

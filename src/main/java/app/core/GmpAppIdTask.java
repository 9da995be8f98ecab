/*
 * Background service call that asks the measurement service for the GMP app id and delivers it to
 * a ValueReceiver.
 */
package app.core;

import android.os.RemoteException;

final class GmpAppIdTask extends ServiceTask {
    final MeasurementHub owner; final ValueReceiver callback;
    GmpAppIdTask(MeasurementHub owner, ValueReceiver callback) { super(owner, true); this.owner = owner; this.callback = callback; }
    @Override
    final void execute() throws RemoteException { Preconditions.checkNotNull(MeasurementHub.getService(this.owner)).getGmpAppId(this.callback); }
    @Override
    protected final void onFailure() { this.callback.send(null); }
}

/*
 * Task that forwards one user property to the remote measurement service. It sends the name,
 * string value, wrapped raw value, all-apps flag and the timestamp inherited from AbstractTask.
 */
package app.core;

import android.os.RemoteException;

final class SetUserPropertyTask extends AbstractTask {
    final MeasurementService service;
    final String name;
    final String value;
    final Object rawValue;
    final boolean inAllApps;

    SetUserPropertyTask(MeasurementService measurementService, String name, String value, Object rawValue, boolean inAllApps) {
        super(measurementService, true);
        this.service = measurementService;
        this.name = name;
        this.value = value;
        this.rawValue = rawValue;
        this.inAllApps = inAllApps;
    }

    @Override
    final void execute() throws RemoteException {
        Checks.checkNotNull(MeasurementService.getRemoteService(service)).setUserProperty(name, value, ObjectWrappers.wrap(rawValue), inAllApps, timestamp);
    }
}

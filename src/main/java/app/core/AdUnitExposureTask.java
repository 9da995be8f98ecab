/*
 * Ends exposure tracking for one ad unit by forwarding its id and the inherited exposure value to
 * the manager's service.
 */
package app.core;

import android.os.RemoteException;

final class AdUnitExposureTask extends AdTask {
    final AdUnitManager manager;
    final String adUnitId;

    AdUnitExposureTask(AdUnitManager manager, String uuid) {
        super(manager, true);
        this.manager = manager;
        this.adUnitId = uuid;
    }

    @Override
    final void execute() throws RemoteException {
        // checkNotNull makes a missing service fail here, before any remote call is attempted.
        Preconditions.checkNotNull(AdUnitManager.getService(this.manager))
                .endAdUnitExposure(this.adUnitId, this.exposure);
    }
}

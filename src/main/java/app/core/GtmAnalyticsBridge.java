/*
 * Receives analytics events and re-posts each one as a GtmEventTask on the host's executor, so
 * onEvent returns without doing the work.
 */
package app.core;

import android.os.Bundle;
import android.os.RemoteException;

final class GtmAnalyticsBridge extends EventListenerStub {
    final GtmHost owner;

    GtmAnalyticsBridge(GtmHost owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) throws RemoteException {
        // String.valueOf turns a null origin into "null". Example: origin "app" becomes "app+gtm",
        // and the raw origin is passed along as well.
        GtmHost.getExecutor(this.owner).execute(new GtmEventTask(this, name, params, String.valueOf(origin).concat("+gtm"), timestamp, origin));
    }
}

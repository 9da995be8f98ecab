/*
 * A constraint on network status from the shared tracker registry that applies only to work items
 * requiring a connected network.
 */
package app.core;

import android.content.Context;
import android.os.Build;

public class NetworkStateTracker extends StateConstraint<NetworkStatus> {

    public NetworkStateTracker(Context appContext, TaskScheduler taskScheduler) {
        super(TrackerRegistry.getInstance(appContext, taskScheduler).getNetworkTracker());
    }

    @Override
    boolean isInitiallyValid(WorkItem workSpec) {
        return workSpec.constraints.getNetworkRequirement() == NetworkRequirement.CONNECTED;
    }

    @Override
    boolean isValid(NetworkStatus value) {
        // Returns true when the network is unusable: disconnected, or on API 26 and above also
        // unvalidated. Connected but unvalidated gives true on 26 and false on 25.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 26) {
            return !value.isConnected() || !value.isValidated();
        } else {
            return !value.isConnected();
        }
    }
}

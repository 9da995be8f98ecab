/*
 * Passes display-info changes to its monitor, mapping the override network type to one of two
 * codes.
 */
package app.core;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

final class NetworkTypeListener extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    private final NetworkTypeMonitor owner;

    public NetworkTypeListener(NetworkTypeMonitor owner) {
        this.owner = owner;
    }

    @Override // android.telephony.TelephonyCallback.DisplayInfoListener
    public final void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
        boolean overridden;
        int overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
        // Override types 3 to 5 are the platform's NR values and map to 10; any other type maps to
        // 5.
        if (overrideNetworkType == 3 || overrideNetworkType == 4 || overrideNetworkType == 5) {
            overridden = true;
        } else {
            overridden = false;
        }
        NetworkTypeMonitor.access$6200(this.owner, overridden ? 10 : 5);
    }
}

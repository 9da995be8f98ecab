/*
 * An evaluation function that takes no arguments and returns the stored device ID as a
 * StringValue, or ValueConstants.UNDEFINED when the store from DeviceIdStore.getInstance has none.
 */
package app.core;

import android.content.Context;

public final class DeviceIdFunction
        implements EvalFunction {
    private final DeviceIdStore deviceIdHelper;

    public DeviceIdFunction(Context context) {
        DeviceIdStore store = DeviceIdStore.getInstance(context);
        this.deviceIdHelper = store;
    }

    @Override
    public final Value2 apply(EvalContext evalContext, Value2... val2Arr) {
        // Together these checks require a non-null, empty argument array.
        ArgChecks.checkArgument(val2Arr != null);
        ArgChecks.checkArgument(val2Arr.length == 0);
        String deviceId = deviceIdHelper.getDeviceId();
        if (deviceId == null) {
            return ValueConstants.UNDEFINED;
        }

        return new StringValue(deviceId);
    }
}

/*
 * Calls a reflectively resolved static method that returns a string. It wraps that string in
 * SettingsData and stores the primary and secondary values on the shared target.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;

public final class SettingsLoadTask extends ReflectiveTask {
    public SettingsLoadTask(TaskContext taskContext, String className, String methodName, com.google.android.gms.internal.ads.p listener, int timeoutMs, int signal) {
        super(taskContext, "G1zSQHxSHVPUwoFnXHh/RUDU4HrWkkXkBz0C0L8MT/vMOwG2Z70Zze/sd76ItTPz", "Q7CPoNnCWDIIOccltii1S+O+2a/ZVRW78C0n4S9Y84k=", listener, timeoutMs, 51);
    }

    @Override
    protected final void execute() throws IllegalAccessException, InvocationTargetException {
        // The invoke, wrap and store steps all run under the target's lock, so both settings are
        // written together for other code that synchronizes on the target.
        synchronized (target) {
            String json_object_data = (String) method.invoke(null);
            SettingsData settings_data = new SettingsData(json_object_data);
            target.setPrimarySetting(settings_data.primary);
            target.setSecondarySetting(settings_data.secondary);
        }
        return;
    }
}

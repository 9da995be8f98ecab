/*
 * Signal task that calls its reflected method with the environment's target and a flag read at
 * construction, then stores the returned long as the time offset on the shared builder. The write
 * is made while holding the builder's lock.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;

public final class TimeOffsetTask extends SignalTask {

    /**
     * Read once from the environment in the constructor and passed on every collection.
     */
    private final boolean flag;

    public TimeOffsetTask(SignalEnvironment environment, String str, String str2, com.google.android.gms.internal.ads.p config, int i, int i2) {
        super(environment, "+MexfEnBZA7q7iZMuUPE2bpWWq7dZXL2urW+z97dpchqWh4hWOgUnbCk4z+Hbza8", "LyfKIPN68aZRbmvxI0qKlkb7QqDxcBxbJuROIg+7WFc=", config, i, 61);
        this.flag = environment.getFlag();
    }

    @Override
    protected final void collectSignal() throws IllegalAccessException, InvocationTargetException {
        // The reflected method yields the value that is stored in the shared builder.
        long longValue = ((Long) method.invoke(null, this.environment.getTarget(), this.flag)).longValue();
        synchronized (builder) {
            builder.setTimeOffset(longValue);
        }
    }
}

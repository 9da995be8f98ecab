/*
 * Task that invokes a static no-argument method, treats its result as a long and writes it into
 * the target under the target's lock. The superclass receives fixed class and method identifiers
 * and metric type 25.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;

public final class TimedMethodTask extends ReflectiveTask {
    private final long startTime;
    
    public TimedMethodTask(final TaskContext taskContext, final String className, final String methodName, final com.google.android.gms.internal.ads.p target, final long startTime, final int metricId, final int type) {
        super(taskContext, "xrMIVw+CZrXn1IekizTiUScI6wNAILuxj1b/rhxDE2pwil0Ht31LBwVl9aHUCekb", "3Va0stlf242U1Ue7o9TlJnm/36RIQrt1QqEOlEimTMw=", target, metricId, 25);
        this.startTime = startTime;
    }
    
    @Override
    protected final void execute() throws IllegalAccessException, InvocationTargetException {
        final long longValue = (long)this.method.invoke(null, new Object[0]);
        synchronized (this.target) {
            this.target.r0(longValue);
            // A zero startTime skips the derived values. Example: a result of 1500 with startTime
            // 1000 passes 500 to J and 1000 to K.
            if (this.startTime != 0L) {
                this.target.J(longValue - this.startTime);
                this.target.K(this.startTime);
            }
        }
    }
}

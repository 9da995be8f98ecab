/*
 * Base Callable that looks up a Method through TaskContext by class and method name, lets the
 * subclass run it in execute, and records the elapsed time. call delegates to runTask, which sets
 * the method field before execute, so subclasses can rely on it being non-null. Illegal-access and
 * invocation failures are swallowed, and the result is always null.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public abstract class ReflectiveTask implements Callable {

    protected final TaskContext taskContext;
    protected final String className;
    protected final String methodName;
    protected final com.google.android.gms.internal.ads.p target;
    protected final int metricId;
    protected final int metricType;

    protected Method method;
    protected final String simpleName = this.getClass().getSimpleName();

    public ReflectiveTask(final TaskContext taskContext, final String className, final String methodName, final com.google.android.gms.internal.ads.p target, final int metricId, final int metricType) {
        this.taskContext = taskContext;
        this.className = className;
        this.methodName = methodName;
        this.target = target;
        this.metricId = metricId;
        this.metricType = metricType;
    }

    protected abstract void execute() throws IllegalAccessException, InvocationTargetException;

    public Void runTask() throws Exception {
        try {
            final long nanoTime = System.nanoTime();
            this.method = this.taskContext.getMethod(this.className, this.methodName);
            // An unresolved method ends the task with no execution and no metric.
            if (this.method == null) {
                return null;
            }
            this.execute();
            final StatsRecorder recorder = this.taskContext.getStatsRecorder();
            // A metricId of Integer.MIN_VALUE turns recording off. Example: 2,500,000 ns elapsed
            // is recorded as 2500.
            if (recorder != null && this.metricId != Integer.MIN_VALUE) {
                // elapsed time in microseconds
                recorder.record(this.metricType, this.metricId, (System.nanoTime() - nanoTime) / 1000L, null, null);
            }
        }
        catch (IllegalAccessException | InvocationTargetException ex) {
            // reflection failures are ignored
        }
        return null;
    }

    @Override
    public Object call() throws Exception {
        return this.runTask();
    }
}

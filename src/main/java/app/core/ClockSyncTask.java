/*
 * Calls a reflectively resolved static method with the held view, the held activity and a debug
 * flag. It then stores the returned metrics on the shared target while holding the target's lock.
 */
package app.core;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.InvocationTargetException;

public final class ClockSyncTask extends ReflectiveTask {
    private final View view;
    private final Activity activity;

    public ClockSyncTask(TaskContext taskContext, String className, String methodName, com.google.android.gms.internal.ads.p listener, int timeoutMs, int signal, View view, Activity activity) {
        super(taskContext, "SCpciX5wB77gNVd3QxtagyOGzU5F2jwXT8/fqGicur4e//OvUztB6/kDTY8ZtC7H", "1Cs3HyJ4gdHs1TY1t1mRXKXwLGulk9WztHFAT7PZCzg=", listener, timeoutMs, 62);
        this.view = view;
        this.activity = activity;
    }

    @Override
    protected final void execute() throws IllegalAccessException, InvocationTargetException {
        // Without a view the task returns early and leaves the target unchanged.
        if (view == null) {
            return;
        }
        AdFlagKey flag = AdFlags.CLOCK_SYNC_DEBUG;
        ApkTool2 empty = AdServiceRegistry.getFlags();
        // This flag sets both the third argument of the invoked method and whether a third result
        // element is read.
        boolean isDebugMode = (Boolean) empty.get(flag);
        Object result = method.invoke(null, view, activity, isDebugMode);
        // The result must be an Object array holding two Long metrics, plus a String at index 2
        // when debug mode is on. A shorter array or other element types make this method throw.
        Object[] values = (Object[]) result;
        // Writing under the target's lock keeps both metrics and the debug info together for any
        // other code that synchronizes on the target.
        synchronized (target) {
            target.setFirstMetric((Long) values[0]);
            target.setSecondMetric((Long) values[1]);
            if (isDebugMode) {
                target.setDebugInfo((String) values[2]);
            }
        }
    }
}

/*
 * Invokes a reflective method with the task context and a flag read from the ad service registry,
 * parses the returned string, and stores its two parts on the shared target.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;

public final class ReflectiveTask2 extends ReflectiveTask {
	public ReflectiveTask2(TaskContext taskContext, String label, String value, com.google.android.gms.internal.ads.p payload, int index, int flags) {
		super(taskContext, "dqHO3Wlmb7oighB5DEjImrvo4du4e9JtW0sm8RACV5Fa9z8v+l2/I/8OmoY2y3HK", "t8m4GxfDNdbzfvzmJ7ERdURqh0DgV49Pg4cGI5qmXbo=", payload, index, 3);
	}

	@Override
	protected final void execute() throws IllegalAccessException, InvocationTargetException {
		boolean flag = (Boolean)AdServiceRegistry.getInstance().getValue(AdFlags.REFLECTION_FLAG);
		// The method is invoked with a null receiver, so it must be static; a failure inside it
		// surfaces as InvocationTargetException.
		String encoded = (String)method.invoke(null, new Object[] {taskContext.getContext(), Boolean.valueOf(flag)});
		ParsedResult result = new ParsedResult(encoded);
		// Both signals are set together while holding the target's lock.
		synchronized (target) {
			target.setPrimary(result.primary);
			target.setSecondary(result.secondary);
			return;
		}
	}
}

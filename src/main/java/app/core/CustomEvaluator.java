/*
 * Forwards a string and a map to the evaluator reached through its task; a RemoteException is
 * logged rather than thrown, and apply always returns null.
 */
package app.core;

import android.os.RemoteException;

import java.util.Map;

final class CustomEvaluator implements MapLookup {

	final ContextualTask task;

	CustomEvaluator(ContextualTask task, SyntheticAccessor accessor) {
		this.task = task;
	}

	@Override
	public final Object apply(String s, Map map) {
		try {
			ContextualTask.getEvaluator(task).evaluate(s, map);
		} catch (RemoteException e) {
			String message = "Error calling customEvaluator proxy:".concat(String.valueOf(e.getMessage()));
			Logger3.log(message);
		}
		return null;
	}
}

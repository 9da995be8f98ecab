/*
 * Turns a finished task into its Bundle result, or into an IOException with the message
 * SERVICE_NOT_AVAILABLE and the task's exception as its cause when the task failed. It holds no
 * state, so one shared instance serves all callers.
 */
package app.core;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public final class RpcBundleExtractor implements TaskContinuation {

	public static final RpcBundleExtractor INSTANCE = new RpcBundleExtractor();

	private RpcBundleExtractor() {
	}

	@Override
	public final Object then(PendingTask task) throws java.io.IOException {
		if (task.isSuccessful()) {
			return (Bundle)task.getResult();
		}
		if (Log.isLoggable("Rpc", 3)) {
			final String s = String.valueOf(task.getException());
			int length = s.length();
			new StringBuilder(length + 22).append("Error making request: ").append(s);
		}
		throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
	}
}

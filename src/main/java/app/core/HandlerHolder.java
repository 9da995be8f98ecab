/*
 * Pairs a Handler with an EventSink, both fixed at construction as public final fields.
 */
package app.core;

import android.os.Handler;

final class HandlerHolder {
	public final Handler handler;
	public final EventSink sink;
	public HandlerHolder(
			Handler handler,
			EventSink eventSink
	) {
		this.handler = handler;
		this.sink = eventSink;
	}
}

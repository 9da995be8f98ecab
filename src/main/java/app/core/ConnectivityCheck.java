/*
 * Matches a context only when its EntryStore currently holds at least one entry.
 */
package app.core;

import android.content.Context;

public abstract class ConnectivityCheck implements FilterImpl {
	@Override
	public boolean matches(final Context context) {
		return !EntryStore.getInstance(context).getEntries().isEmpty();
	}
}

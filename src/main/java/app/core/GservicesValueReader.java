/*
 * Reads string values from the Gservices content provider through a process-wide singleton.
 * getInstance builds the reader once under the class lock and chooses a context-backed reader,
 * which registers a content observer, only when the read permission is granted. clearInstance
 * takes the same lock, unregisters that observer and drops the instance, so the next getInstance
 * checks the permission again. getValue returns null when there is no context, the context is
 * restricted, or the read fails.
 */
package app.core;

import android.content.Context;
import android.database.ContentObserver;

final class GservicesValueReader implements GservicesReader {

	private static GservicesValueReader instance;
	private final android.content.Context context;
	private final ContentObserver observer;

	private GservicesValueReader() {
		context = null;
		observer = null;
	}

	static GservicesValueReader getInstance(Context context) {
		synchronized (GservicesValueReader.class) {
			if (instance == null) {
				// Without the read permission a reader without context is used, which always yields null.
				instance = PermissionHelper.checkSelfPermission(context, "com.google.android.providers.gsf.permission.READ_GSERVICES") == 0 ? (new GservicesValueReader(context)) : (new GservicesValueReader());
			}
			return instance;
		}
	}

	static synchronized void clearInstance() {
		GservicesValueReader reader = instance;
		if (reader != null) {
			android.content.Context context = reader.context;
			if (context != null && reader.observer != null) {
				context.getContentResolver().unregisterContentObserver(instance.observer);
			}
		}
		instance = null;
	}

	@Override
	public final String getValue(String s) {
		if (context != null && !ContextState.isRestricted(context)) {
			try {
				final String key = s;
				// The read runs through ReadExecutor; an IllegalStateException, SecurityException
				// or NullPointerException from it ends in a null result.
				return (String) ReadExecutor.execute(() -> GservicesContract.getString(this.context.getContentResolver(), key, null));
			} catch (IllegalStateException e) {
				s = String.valueOf(s);
				String message;
				if (s.length() != 0) {
					message = "Unable to read GServices for: ".concat(s);
				} else {
					message = new String("Unable to read GServices for: ");
				}
				return null;
			} catch (SecurityException e) {
				s = String.valueOf(s);
				String message;
				if (s.length() != 0) {
					message = "Unable to read GServices for: ".concat(s);
				} else {
					message = new String("Unable to read GServices for: ");
				}
				return null;
			} catch (NullPointerException e) {
				s = String.valueOf(s);
				String message;
				if (s.length() != 0) {
					message = "Unable to read GServices for: ".concat(s);
				} else {
					message = new String("Unable to read GServices for: ");
				}
			}
		}
		return null;
	}

	private GservicesValueReader(Context context) {
		this.context = context;
		observer = new GservicesObserver(this, null);
		// Registers with notifyForDescendants set, so changes under the content URI also reach the
		// observer.
		context.getContentResolver().registerContentObserver(GservicesContract.CONTENT_URI, true, observer);
	}
}

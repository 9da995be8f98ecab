/*
 * Builds a new DefaultScheduler on each call from the context, the storage provider and the config
 * provider.
 */
package app.core;

import android.content.Context;

public abstract class EngineFactory {

	static Scheduler2 create(Context context, StorageProvider storageProvider, ConfigProvider configProvider, CacheProvider cacheProvider) {
		return new DefaultScheduler(context, storageProvider, configProvider);
	}
}

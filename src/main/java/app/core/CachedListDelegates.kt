/*
 * Builds a read-only property delegate on Context that yields a CachedList through
 * CachedListProperty. By default it has no cache strategy and no sources, through
 * EmptyContextList. Each call that omits coroutineScope gets a fresh scope built from the
 * dispatcher and a new job.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.properties.ReadOnlyProperty

public fun cachedListProperty(
    cacheKey: String,
    cacheStrategy: CacheStrategy<CacheItem>? = null,
    sourceProvider: (Context) -> List<ItemSource<CacheItem>> = EmptyContextList,
    coroutineScope: CoroutineScope = CoroutineScopeHelper.scopeOf(
        DispatcherProvider.dispatcher() + JobHelper.newJob(),
    ),
): ReadOnlyProperty<Context, CachedList<CacheItem>> = CachedListProperty(
    cacheKey = cacheKey,
    cacheStrategy = cacheStrategy,
    sourceProvider = sourceProvider,
    coroutineScope = coroutineScope,
)

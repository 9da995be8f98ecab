/*
 * Default source provider that ignores the Context and always returns an empty list.
 */
package app.core

import android.content.Context

object EmptyContextList : (Context) -> List<ItemSource<CacheItem>> {
    override fun invoke(context: Context): List<ItemSource<CacheItem>> {
        return emptyList<ItemSource<CacheItem>>()
    }
}
